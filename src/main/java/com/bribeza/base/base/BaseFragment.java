/*
 * Base of the library's fragments.
 */
package com.bribeza.base.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
