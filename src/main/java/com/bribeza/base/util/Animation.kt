/*
 * Kotlin extensions for property animations. One builds a set that scales a view on both axes
 * together, and the rest attach AnimatorListener objects to an AnimatorSet that forward one or all
 * callbacks to lambdas. Each listener helper returns the listener it added so the caller can
 * remove it later. Every call adds another listener rather than replacing an existing one.
 */
package com.bribeza.base.util

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

fun View.getScaleAnimatorSet(
    duration: Long,
    startScaleX: Float,
    targetScaleX: Float,
    startScaleY: Float,
    targetScaleY: Float
): AnimatorSet {
    // ObjectAnimator resolves the property names scaleX and scaleY to the matching View setters,
    // so the names must match exactly.
    val scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", startScaleX, targetScaleX)
    val scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", startScaleY, targetScaleY)
    val animatorSet = AnimatorSet()
    animatorSet.playTogether(scaleXAnimator, scaleYAnimator)
    // Setting the duration on the set overrides the durations of both child animators.
    animatorSet.duration = duration
    return animatorSet
}

/**
 * Every callback defaults to a no-op, so callers pass by name only the events they need.
 */
fun AnimatorSet.addOnAnimatorListener(
    onAnimationStart: (animator: Animator) -> Unit = { },
    onAnimationEnd: (animator: Animator) -> Unit = { },
    onAnimationCancel: (animator: Animator) -> Unit = { },
    onAnimationRepeat: (animator: Animator) -> Unit = { }
): AnimatorListener {
    val animationListener = object : AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
            onAnimationStart.invoke(animator)
        }

        override fun onAnimationEnd(animator: Animator) {
            onAnimationEnd.invoke(animator)
        }

        override fun onAnimationCancel(animator: Animator) {
            onAnimationCancel.invoke(animator)
        }

        override fun onAnimationRepeat(animator: Animator) {
            onAnimationRepeat.invoke(animator)
        }
    }
    addListener(animationListener)
    return animationListener
}

/**
 * Runs action only on start, and the other three callbacks are empty.
 */
fun AnimatorSet.doOnAnimationStart(action: (animator: Animator) -> Unit): AnimatorListener {
    val animatorListener = object : AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
            action.invoke(animator)
        }

        override fun onAnimationEnd(animator: Animator) {
        }

        override fun onAnimationCancel(animator: Animator) {

        }

        override fun onAnimationRepeat(animator: Animator) {

        }
    }
    addListener(animatorListener)
    return animatorListener
}

/**
 * Fires on a normal end and also after a cancel, since Animator calls onAnimationEnd after
 * onAnimationCancel.
 */
fun AnimatorSet.doOnAnimationEnd(action: (animator: Animator) -> Unit): AnimatorListener {
    val animatorListener = object : AnimatorListener {
        override fun onAnimationEnd(animator: Animator) {
            action.invoke(animator)
        }

        override fun onAnimationCancel(animator: Animator) {

        }

        override fun onAnimationRepeat(animator: Animator) {

        }

        override fun onAnimationStart(animator: Animator) {

        }
    }
    addListener(animatorListener)
    return animatorListener
}

/**
 * Runs action only when the set is cancelled, and the end callback that follows is ignored here.
 */
fun AnimatorSet.doOnAnimationCancel(action: (animator: Animator) -> Unit): AnimatorListener {
    val animatorListener = object : AnimatorListener {
        override fun onAnimationCancel(animator: Animator) {
            action.invoke(animator)
        }

        override fun onAnimationEnd(animator: Animator) {

        }

        override fun onAnimationRepeat(animator: Animator) {

        }

        override fun onAnimationStart(animator: Animator) {

        }
    }
    addListener(animatorListener)
    return animatorListener
}

/**
 * Runs action on each repeat callback, and the other three events are ignored.
 */
fun AnimatorSet.doOnAnimationRepeat(action: (animator: Animator) -> Unit): AnimatorListener {
    val animatorListener = object : AnimatorListener {
        override fun onAnimationRepeat(animator: Animator) {
            action.invoke(animator)
        }

        override fun onAnimationCancel(animator: Animator) {

        }

        override fun onAnimationEnd(animator: Animator) {

        }

        override fun onAnimationStart(animator: Animator) {

        }
    }
    addListener(animatorListener)
    return animatorListener
}
