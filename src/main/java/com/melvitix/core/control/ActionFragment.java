package com.melvitix.core.control;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melvitix.core.util.LogUtil;

/**
 * Hosts the business fragment named in its arguments ("key_fragment_classname"), handing it the
 * arguments with "key_fragment_params". Key events go to the hosted fragment when it implements
 * OnKeyDownListener.
 */
public class ActionFragment extends Fragment {

	private static final String TAG = "ActionFragment";
	public static final String KEY_CLASSNAME = "key_fragment_classname";
	public static final String KEY_PARAMS = "key_fragment_params";

	private final int ChildContentId = 0x1158;
	private Fragment contentFragment;

	public static ActionFragment newInstance() {
		return new ActionFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout layout = new FrameLayout(getActivity());
		layout.setId(ChildContentId);
		Bundle args = getArguments();
		String className = args == null ? null : args.getString(KEY_CLASSNAME);
		contentFragment = createFragment(className);
		if (contentFragment == null) {
			// The action could not be built: say so on the page instead of leaving it blank.
			TextView hint = new TextView(getActivity());
			hint.setGravity(Gravity.CENTER);
			hint.setText("页面加载失败：" + className);
			layout.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		} else if (savedInstanceState == null) {
			contentFragment.setArguments(args);
			getChildFragmentManager().beginTransaction().replace(ChildContentId, contentFragment)
					.commitAllowingStateLoss();
		} else {
			Fragment restored = getChildFragmentManager().findFragmentById(ChildContentId);
			if (restored != null) {
				contentFragment = restored;
			}
		}
		return layout;
	}

	/**
	 * Returns null when the class is missing, is not a Fragment or has no public no-arg
	 * constructor.
	 */
	private Fragment createFragment(String className) {
		if (className == null || "".equals(className)) {
			LogUtil.e(TAG, "createFragment---className为空");
			return null;
		}
		try {
			Class<?> cls = Class.forName(className);
			if (!Fragment.class.isAssignableFrom(cls)) {
				LogUtil.e(TAG, "createFragment---" + className + "不是Fragment");
				return null;
			}
			return (Fragment) cls.newInstance();
		} catch (Exception e) {
			LogUtil.e(TAG, "createFragment---" + className + ":" + e);
			return null;
		}
	}

	public Fragment getContentFragment() {
		return contentFragment;
	}

	/**
	 * True when the hosted fragment consumed the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (contentFragment instanceof OnKeyDownListener) {
			return ((OnKeyDownListener) contentFragment).onKeyDown(keyCode, event);
		}
		return false;
	}

	public interface OnKeyDownListener {
		public boolean onKeyDown(int keyCode, KeyEvent event);
	}
}
