/*
 * Collects a feedback message with a live character counter and sends it through the feedback
 * SDK's default conversation. initSetData must create the agent and conversation before a commit
 * click, which tags the text with the stored user name and then syncs it. Each reply reported as
 * sent or not sent produces its own toast.
 */
package net.zalnemex.iems.about;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.List;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.BaseActivity;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;

import org.apache.commons.collections.MapUtils;

public class FeedbackActivity extends BaseActivity implements OnClickListener {
	private EditText feedbackContent;
	private TextView text_view;
	private Button commit;
	private ImageView feedback_back_img;
	/**
	 * The counter turns red only when the length equals this value; the 400 in the counter text is
	 * written separately.
	 */
	private int maxnum = 400;
	// 页面名字
	private final String mPageName = "意见反馈";
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void initSetContentView() {
		setContentView(R.layout.activity_feedback);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	/*
	 * 绑定控件
	 */
	public void initBindWidget() {
		feedbackContent = (EditText) findViewById(R.id.feedbackContent);
		text_view = (TextView) findViewById(R.id.text_view);
		commit = (Button) findViewById(R.id.commit);
		feedback_back_img = (ImageView) findViewById(R.id.feedback_back_img);
	}
	@Override
	public void MapinitBindWidget(Bundle savedInstanceState) {
		
	}
	@Override
	public void initSetListener() {
		feedbackContent.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the latest text so that afterTextChanged can check its length.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int number = s.length();
				// For example, 12 typed characters show "12/400" in gray.
				text_view.setText(number + "/400");
				text_view.setTextColor(getResources().getColor(R.color.gray));
				selectionStart = feedbackContent.getSelectionStart();
				selectionEnd = feedbackContent.getSelectionEnd();
				if (temp.length() == maxnum) {
					text_view.setTextColor(getResources().getColor(R.color.red));
				}
			}
		});
		commit.setOnClickListener(this);
		feedback_back_img.setOnClickListener(this);
	}

	@Override
	public void initSetData() {
		mAgent = new FeedbackAgent(this);
		mComversation = mAgent.getDefaultConversation();
	}
	@Override
	public void initRefreshWidget() {
	
	}

	
	@Override
	public void onClick(View view) {
		if (view == commit) {
			String content = feedbackContent.getText().toString();
			// The field is cleared before the check, so the text is gone even when the
			// empty-content toast appears.
			feedbackContent.getEditableText().clear();
			if (!TextUtils.isEmpty(content)) {
				String umJson=SystemConfigFactory.getInstance(this).getSystemConfig().getUserMessage();
				// The user name comes from the stored user JSON, and the sent text has the form
				// "name：", a newline, then the content.
				String userName=MapUtils.getString(JsonUtils.fromJsonToCaseInsensitiveMap(umJson), "userName");
				mComversation.addUserReply(userName+"："+"\n" + content);
				sync();
			} else {
				Toast.makeText(this, getString(R.string.neirongbunengweikong),
						Toast.LENGTH_SHORT).show();
			}
		}
		if (view == feedback_back_img) {
			this.finish();
		}
	}

	private List<Reply> mReplyList;
	private Conversation mComversation;
	private FeedbackAgent mAgent;

	private void sync() {
		// Uploads the pending reply and then calls back with the replies it tried to send.
		mComversation.sync(new SyncListener() {
			@Override
			public void onSendUserReply(List<Reply> replyList) {
				for (Reply reply : replyList) {
					// Only the status "sent" counts as success; every other status shows the
					// failure toast.
					if ("sent".equals(reply.status)) {
						Toast.makeText(FeedbackActivity.this,getString(R.string.fasongchenggong), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(FeedbackActivity.this,getString(R.string.fasongshibai), Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			@Override
			public void onReceiveDevReply(List<Reply> replyList) {
			}
		});
	}
}
