// Stand-in for RxLifecycle's RxFragment: the served one extends the support library's Fragment,
// which androidx's FragmentPagerAdapter cannot take, so this one extends androidx's Fragment.
package com.trello.rxlifecycle.components.support;

import androidx.fragment.app.Fragment;

public class RxFragment extends Fragment {
}
