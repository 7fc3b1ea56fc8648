package ralnozo.apisdk.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Template of a dialog: initLayoutId gives its content, initWindow places it (windowDeploy), then
 * initView runs, and initData when it is first shown. Views given to setOnClickListener report to onViewClick.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

	public BaseDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(initLayoutId());
		initWindow();
		initView();
	}

	/** The data is shown when the dialog is first shown, once a subclass's constructor has kept it. */
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	protected abstract int initLayoutId();

	protected abstract void initWindow();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void onViewClick(View v);

	/**
	 * Width and height: -1 fills the screen, -2 wraps the content, a value between 0 and 1 is that
	 * part of the screen, larger values are pixels. gravity places the window.
	 */
	protected void windowDeploy(float width, float height, int gravity) {
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = size(width, getContext().getResources().getDisplayMetrics().widthPixels);
		params.height = size(height, getContext().getResources().getDisplayMetrics().heightPixels);
		params.gravity = gravity;
		window.setAttributes(params);
	}

	private static int size(float value, int screen) {
		if (value == -1 || value == -2) {
			return (int) value;
		}
		return value > 0 && value <= 1 ? (int) (screen * value) : (int) value;
	}

	protected <T extends View> T getView(int id) {
		return findViewById(id);
	}

	/** The view of that id, reporting its clicks to onViewClick. */
	protected <T extends View> T getViewAndClick(int id) {
		T view = getView(id);
		view.setOnClickListener(this);
		return view;
	}

	protected void setOnClickListener(int id) {
		findViewById(id).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		onViewClick(v);
	}
}
