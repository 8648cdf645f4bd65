/*
 * Tracks the signed-in user and tells registered listeners when auth or profile state changes. The
 * current user lives in a companion property that falls back to a cached entry, so it survives
 * restarts. updateAndSaveUser writes the cache, sets that property, refreshes the report user id
 * and then notifies auth listeners on the main thread. initUserInfo asks for a visitor sign-in
 * when no user with a uid exists and feeds the reply into the same save path. Subclasses are
 * plugged in through registerAuth and reached via instance.
 */
package com.bribeza.base.auth

import com.bribeza.base.app.BaseApplication
import com.bribeza.base.auth.bean.User
import com.bribeza.base.auth.bean.UserProfile
import com.bribeza.base.cache.YoloCacheConstants
import com.bribeza.base.cache.YoloCacheStorage
import com.bribeza.base.network.BaseRequest
import com.bribeza.base.network.RequestManager
import com.bribeza.base.network.constants.HttpUrlConstants
import com.bribeza.base.report.ReportUtils
import com.bribeza.base.task.OnCompleteListener
import com.bribeza.base.task.Task
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Authorization Management
 */
open class BaseAuthManager{
    /**
     * Get Current User Profile
     */
    open fun getCurrentUserProfile(): UserProfile {
        // Returns the held user's userProfile. With no user or no profile, a new default
        // UserProfile is returned, so callers never get null.
        currentUser?.let { user ->
            user.userProfile?.let {
                return it
            }
        }
        return UserProfile()
    }

    open fun currentUserIsVisitor() : Boolean {
        return getCurrentUserProfile().isVisitor()
    }

    /**
     * Copy-on-write lists let listeners be added or removed while a notification loop iterates,
     * without a ConcurrentModificationException.
     */
    private val mAuthStateListenerList = CopyOnWriteArrayList<AuthStateListener>()

    private val mProfileStateListenerList = CopyOnWriteArrayList<ProfileStateListener>()

    /**
     * A listener added after sign-in gets one immediate callback on the caller's thread. Before
     * sign-in, it hears only later notifications.
     */
    fun addProfileStateListener(profileStateListener: ProfileStateListener) {
        mProfileStateListenerList.add(profileStateListener)
        if (currentUser!=null&& currentUser!!.uid.isNotBlank()){
            profileStateListener.onProfileStateChanged()
        }
    }

    fun removeProfileStateListener(profileStateListener: ProfileStateListener) {
        mProfileStateListenerList.remove(profileStateListener)
    }

    fun addAuthStateListener(authStateListener: AuthStateListener) {
        mAuthStateListenerList.add(authStateListener)
        if (currentUser!=null&& currentUser!!.uid.isNotBlank()){
            authStateListener.onAuthStateChanged()
        }
    }

    fun removeAuthStateListener(authStateListener: AuthStateListener) {
        mAuthStateListenerList.remove(authStateListener)
    }

    open fun initUserInfo() {
        // Sign-in is skipped when a user with a non-blank uid is held or cached. A failed request
        // returns silently and changes nothing, so a later call tries again.
        if (currentUser==null||currentUser!!.uid.isBlank()){
            RequestManager.getInstance().doHttpPost(
                HttpUrlConstants.SIGN_IN_BY_VISITOR,
                BaseRequest(),
                AuthResponse::class.java,
                object : OnCompleteListener<AuthResponse> {
                    override fun onComplete(task: Task<AuthResponse>) {
                        if (!task.isSuccessful) {
                            return
                        }
                        val response = task.result
                        val user = User()
                        user.loginWith = "visitor"
                        user.profile = response.profile
                        user.uid = response.uid
                        user.token=response.token
                        updateAndSaveUser(user)
                    }
                }
            )
        }
    }

    /**
     * Passing null deletes the cached entry and clears the in-memory user. Either way, the cache
     * is written before currentUser is set, and auth listeners are notified last.
     */
    open fun updateAndSaveUser(user: User?) {
        if (user == null) {
            YoloCacheStorage.delete(YoloCacheConstants.SP_KEY_AUTH_USER)
        } else {
            YoloCacheStorage.put(YoloCacheConstants.SP_KEY_AUTH_USER, user, true)
        }
        currentUser = user
        ReportUtils.initUserIdProperty(BaseApplication.appContext)
        notifyAuthStateChanged()
    }

    protected fun notifyAuthStateChanged() {
        // Listeners always run on the main dispatcher, after the caller returns, whichever thread
        // triggered the change.
        GlobalScope.launch (Dispatchers.Main){
            for (authStateListener in mAuthStateListenerList) {
                authStateListener.onAuthStateChanged()
            }
        }
    }

    protected fun notifyProfileStateChanged() {
        GlobalScope.launch (Dispatchers.Main){
            for (profileStateListener in mProfileStateListenerList) {
                profileStateListener.onProfileStateChanged()
            }
        }
    }

    /**
     * Just reruns initUserInfo, so a request is sent only when no user with a uid exists.
     */
    open fun updateUserInfo(errorCode: Int) {
        initUserInfo()
    }

    companion object {
        @Volatile
        private var sInstance: BaseAuthManager? = null

        private lateinit var authManager: BaseAuthManager

        /**
         * Falls back to the cached user when no user with a uid is held in memory
         */
        var currentUser: User? = null
            get() = if (field != null && field!!.uid.isNotBlank()) {
                field
            } else YoloCacheStorage.getData(YoloCacheConstants.SP_KEY_AUTH_USER, null, User::class.java)

        /**
         * 注册 Auth Manager
         */
        fun registerAuth(auth: BaseAuthManager) {
            // Must be called before instance is read, or the lateinit property throws
            // UninitializedPropertyAccessException.
            authManager = auth
        }

        val instance: BaseAuthManager
            get() = authManager

        @JvmStatic
        private fun newInstance(): BaseAuthManager {
            return sInstance ?: synchronized(this) {
                sInstance ?: BaseAuthManager().also { sInstance = it }
            }
        }

    }

    /**
     * Every construction reloads the cached user into the shared companion property. Any error
     * while reading is printed and leaves currentUser unchanged.
     */
    init {
        try {
            currentUser = YoloCacheStorage.getData(
                YoloCacheConstants.SP_KEY_AUTH_USER,
                null,
                User::class.java
            )
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
