/*
 * Builds Android dialogs but never shows them: AlertDialogs with a title, message or custom view
 * and one or two buttons, item-list pickers, a plain Dialog sized to the screen, and horizontal
 * ProgressDialogs titled with the app name. No click handling happens here. The builders that add
 * buttons or items hand them either to the passed BaseActivity or to a separate BaseInterface
 * listener, whose onClick(DialogInterface, int) tells the buttons apart by the which argument.
 * Overloads that omit labels fall back to a fixed positive label and R.string.titlebar_text for
 * the negative one. Callers must call show() themselves.
 */
package net.zalnemex.bulb.ko.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import net.zalnemex.bulb.R;
import net.zalnemex.bulb.androidstandard.utils.PackageManagerUtils;
import net.zalnemex.bulb.base.ui.BaseActivity;
import net.zalnemex.bulb.base.ui.BaseInterface;

public class DialogUtils {

	
	/**
	 * The confirmation goes through the three-argument overload. The activity gets BUTTON_POSITIVE
	 * for the confirm label and BUTTON_NEGATIVE for the R.string.titlebar_text label, and the
	 * delete decision is left to that callback.
	 */
	public static Dialog createDeleteTipDialog(BaseActivity activity){
		String title = "提示";
        String message = "确认删除此记录吗？";     
        return createDialog(activity, title, message);
	}

	/**
	 * Only supplies the default labels. The activity is the click listener for both buttons, so it
	 * has to implement the DialogInterface click callback.
	 */
	public static Dialog createDialog(BaseActivity activity,String title,String message){
		return createDialog(activity, "确定", activity.getString(R.string.titlebar_text), title, message);
	}
	
	/**
	 * Both buttons share one listener, the activity, which can tell them apart only by which:
	 * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
	 */
	public static Dialog createDialog(BaseActivity activity,String butOneName ,String butTwoName ,String title,String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title).setMessage(message);
		builder.setPositiveButton(butOneName, activity);
		builder.setNegativeButton(butTwoName, activity);
		return builder.create();
	}
	

    //自定义保存对话框。
    public static Dialog createsaveDialog(Activity  activity,BaseInterface lis,String butOneName ,String butTwoName ,String title,String message){
        // Same layout as the activity-based two-button builder, but clicks go to lis, so a helper
        // object rather than the activity handles the choice.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title).setMessage(message);
        builder.setPositiveButton(butOneName, lis);
        builder.setNegativeButton(butTwoName, lis);
        return builder.create();
    }
	
	/**
	 * Only a positive button is added, so the dialog offers a single acknowledgement besides the
	 * back key, and lis receives only BUTTON_POSITIVE.
	 */
	public static Dialog createDialog(Activity  activity,BaseInterface lis,String butOneName ,String title,String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title).setMessage(message);
		builder.setPositiveButton(butOneName, lis);
		return builder.create();
	}
	
	public static Dialog createDialog(Activity activity,BaseInterface listener,String title,String message){
		// The positive default here is "确认", not the "确定" used by the BaseActivity overloads; the
		// negative label is again R.string.titlebar_text.
		return createDialog(activity, listener, "确认", activity.getString(R.string.titlebar_text), title, message);
	}
	
	public static Dialog createDialog(Activity activity,BaseInterface listener,String butOne,String butTwo,String title,String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title).setMessage(message);
		builder.setPositiveButton(butOne, listener);
		builder.setNegativeButton(butTwo, listener);
		return builder.create();
	}
	
	/**
	 * The custom view fills the area between the title and the two buttons, whose clicks go to the
	 * activity. Unlike the Activity overload below, the window width and transparency keep their
	 * defaults.
	 */
	public static Dialog createDialog(BaseActivity activity,String title,View view){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setView(view);
		builder.setPositiveButton("确定",activity);
		builder.setNegativeButton(activity.getString(R.string.titlebar_text), activity);
		return builder.create();
	}
	
	
	
	/**
	 * 第三种对话框样式
	 * @param title
	 * @param view
	 * @return
	 */
	public static Dialog createDialog(Activity activity,String title,View view){
		// 屏幕宽度（像素）
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		// A bare Dialog with no buttons, so closing it is left to controls inside the supplied
		// view or to the back key.
		Dialog dialog=new Dialog(activity);
		dialog.setTitle(title);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);

		// LayoutParams代表窗口的布局
		lp.width = (int) (width * 0.8); // 宽度
		lp.alpha = 0.7f; // 透明度
		// Attribute changes take effect only once written back here. With a 1080 px wide display,
		// lp.width = (int)(1080 * 0.8) = 864 px, and alpha 0.7 makes the whole window, content
		// included, 70% opaque.
		dialogWindow.setAttributes(lp);
		return dialog;
	}
	
	/**
	 * Builds an empty dialog that only carries the given title.
	 * 
	 * @param title		title of the dialog being built
	 * @return dialog	the dialog to show
	 */
	public static Dialog createMessageandAdrDialog(Activity activity, String title,Dialog dialog) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		return builder.create();
	}
	
	/**
	 * hobby is an array resource id. Tapping a row closes the list and calls the activity with
	 * which set to that row's zero-based index.
	 */
	public static Dialog createDialog(BaseActivity activity,int hobby){	
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setItems(hobby, activity);
		return builder.create();
	}
	
	public static Dialog createDialog(Activity activity,BaseInterface listener,int hobby){	
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setItems(hobby, listener);
		return builder.create();
	}
	
	/**
	 * Same list dialog built from an in-memory array, where which indexes into array; a tap on the
	 * third entry delivers 2.
	 */
	public static Dialog createArrayDialog(BaseActivity activity,String[] array){	
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setItems(array, activity);
		return builder.create();
	}
	
	public static Dialog createArrayDialog(Activity activity,BaseInterface listener,String[] array){	
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setItems(array, listener);
		return builder.create();
	}
	
	/**
	 * Builds a determinate horizontal bar from 0 to 100, starting at 1; the caller advances it
	 * with setProgress. The back key cancels it but touches outside do not, and both buttons
	 * report to the activity.
	 */
	public static ProgressDialog createProgressDialog(BaseActivity act,String butOne,String butTwo,String msg){
		String titlename = PackageManagerUtils.getInstance(act).getAppName();
		ProgressDialog mProgressDialog = new ProgressDialog(act);
		mProgressDialog.setTitle(titlename);
		mProgressDialog.setMessage(msg);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setButton(Dialog.BUTTON_POSITIVE,butOne,act); 
		mProgressDialog.setButton(Dialog.BUTTON_NEGATIVE,butTwo,act);
		mProgressDialog.setMax(100); // 进度最大值
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setProgress(1);
		return mProgressDialog;
	}
	
    /**
     * Matches the BaseActivity variant except that both buttons report to listener.
     */
    public static ProgressDialog createProgressDialog(Activity act,BaseInterface listener,String butOne,String butTwo,String msg){
        String titlename = PackageManagerUtils.getInstance(act).getAppName();
        ProgressDialog mProgressDialog = new ProgressDialog(act);
        mProgressDialog.setTitle(titlename);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setButton(Dialog.BUTTON_POSITIVE,butOne,listener); 
        mProgressDialog.setButton(Dialog.BUTTON_NEGATIVE,butTwo,listener);
        mProgressDialog.setMax(100); // 进度最大值
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setProgress(1);
        return mProgressDialog;
    }
	
	/**
	 * Has no buttons and is not cancelable, so the back key does nothing and only the caller's
	 * dismiss() closes it; progress starts at 0.
	 */
	public static ProgressDialog createProgressDialog(BaseActivity act,String msg){
		String titlename = PackageManagerUtils.getInstance(act).getAppName();
		ProgressDialog mProgressDialog = new ProgressDialog(act);
		mProgressDialog.setTitle(titlename);
		mProgressDialog.setMessage(msg);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(100); // 进度最大值
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		return mProgressDialog;
	}

	
	
	/**
	 * Same configuration as the message-only BaseActivity variant, but takes any Activity as the
	 * context.
	 */
	public static ProgressDialog createjinduProgressDialog(Activity act,String msg){
        String titlename = PackageManagerUtils.getInstance(act).getAppName();
        ProgressDialog mProgressDialog = new ProgressDialog(act);
        mProgressDialog.setTitle(titlename);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100); // 进度最大值
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        return mProgressDialog;
    }
}
