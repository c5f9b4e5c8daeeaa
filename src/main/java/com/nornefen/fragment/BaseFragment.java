/*
 * Supplies the shared lifecycle and common screen parts for its subclasses. onCreateView has the
 * subclass inflate its layout, sizes the status-bar spacer, and binds the shared title, back,
 * loading and error views. Only then does it call the subclass's findViewById, so those fields are
 * ready there. initData runs later, from onActivityCreated. One progress dialog per fragment is
 * kept and reused by showDialog until cancelDialog drops it.
 */
package com.nornefen.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nornefen.R;
import com.nornefen.utils.NetBroadcastReceiver;
import com.nornefen.utils.StringUtils;
import com.nornefen.utils.Utils;
import com.nornefen.view.CustomProgressDialog;
import com.nornefen.view.IMTextView;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	/** 上下文 */
	protected Context mContext;
	protected View rootView;
	protected RelativeLayout rl_back;
	protected IMTextView title_Text;
	protected IMTextView tv_content;
	protected RelativeLayout rl_loading_data;
	private ImageView iv_back_finish;
	private RelativeLayout rl_network_error;
	private IMTextView tv_msg;
	private ImageView iv_arrow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Holds the host activity; subclasses cast it to their activity type and use it for
		// dialogs and resources.
		mContext = getActivity();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = initView(inflater);
		resetStatusBar();
		initCommon();
		findViewById();
		return rootView;
	}

	private void initCommon() {
		// Any of these ids may be missing from a subclass layout, which leaves the field null.
		// Listeners are attached only when the view exists.
		rl_back = (RelativeLayout) rootView.findViewById(R.id.rl_back);
		if (rl_back != null) {
			rl_back.setOnClickListener(this);
		}
		tv_content = (IMTextView) rootView.findViewById(R.id.tv_content);
		rl_loading_data = (RelativeLayout) rootView.findViewById(R.id.rl_loading_data);
		iv_back_finish = (ImageView) rootView.findViewById(R.id.iv_back_finish);
		if (iv_back_finish != null) {
			iv_back_finish.setOnClickListener(this);
		}
		title_Text = (IMTextView) rootView.findViewById(R.id.title_Text);
		rl_network_error = (RelativeLayout) rootView.findViewById(R.id.rl_network_error);
		tv_msg = (IMTextView) rootView.findViewById(R.id.tv_msg);
		iv_arrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
	}

	protected void resetStatusBar() {
		// The spacer gets the status bar's height and becomes visible only when
		// handleTranslucentStatus returns true; otherwise the layout is left as inflated.
		if (Utils.handleTranslucentStatus(getActivity(), false, 0)) {
			LinearLayout ll_title = (LinearLayout) rootView.findViewById(R.id.titlestatus);
			if (ll_title != null) {
				ViewGroup.LayoutParams layoutParams = ll_title.getLayoutParams();
				layoutParams.height = Utils.getStatusBarHeight(getActivity());
				ll_title.setLayoutParams(layoutParams);
				ll_title.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void showMessage(String msg) {
		cancelDialog();
		if (rl_network_error != null) {
			rl_network_error.setVisibility(View.VISIBLE);
			// A given message makes the panel inert. An empty one falls back to the network_error
			// text and routes taps on the panel to onClick. tv_msg and iv_arrow must exist
			// whenever rl_network_error does.
			if (!TextUtils.isEmpty(msg)) {
				rl_network_error.setOnClickListener(null);
			} else {
				rl_network_error.setOnClickListener(this);
				msg = getResources().getString(R.string.network_error);
			}
			iv_arrow.setVisibility(View.GONE);
			tv_msg.setText(msg);
		}
	}

	protected void hideNetworkError() {
		if (rl_network_error != null) {
			rl_network_error.setVisibility(View.GONE);
		}
	}

	public void showDialog(Context context) {
		showDialog(context, "载入中");
	}

	public void showDialog(Context context, String msg) {

		// An existing dialog is shown again as it is, so a new context or message takes effect
		// only after cancelDialog has set the field to null.
		if (dialog == null) {
			dialog = new CustomProgressDialog(context, msg);
			dialog.show();
		} else {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog.show();
		}
	}

	public void showDialog(String msg) {
		if (mContext != null && !StringUtils.isEmpty(msg)) {
			showDialog(mContext, msg);
		}
	}

	public void cancelDialog() {

		// The field is cleared only when the dialog was showing; a dialog that is already hidden
		// is kept for reuse.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private Dialog dialog;

	protected abstract void initData(Bundle data);

	protected abstract View initView(LayoutInflater inflater);

	protected abstract void findViewById();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back-finish icon is handled here. Taps on rl_back and the error panel also
		// arrive here but are left to subclasses.
		case R.id.iv_back_finish:
			getActivity().finish();
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Removes this fragment from the static listener list so the list no longer refers to it
		// after destruction.
		NetBroadcastReceiver.mListeners.remove(this);
		super.onDestroy();
	}

}
