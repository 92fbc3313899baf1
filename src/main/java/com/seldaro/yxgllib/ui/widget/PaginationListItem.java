/*
 * A list footer item that shows a progress bar, a message text and an icon view, switched by one
 * integer state. Each constructor inflates the layout and looks up the three children. setState
 * then maps each state constant to which children are visible and which string resource the text
 * shows. Callers drive it by calling setState as loading starts, fails or runs out of data, and
 * getState reports the last value set.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talmeria.ksl.R;

/**
 * Special list item to perform pagination. Holds a loader progress indicator as well as a text indicator for its states.
 */
public class PaginationListItem extends LinearLayout {
	/** initial value */
	public static final int READY = 0;
	/** is loading */
	public static final int LOADING = 1;
	/** load has error */
	public static final int ERROR = 2;
	/** no response, server timeout */
	public static final int TIMEOUT = 4;
	/** I am offline */
	public static final int OFFLINE = 3;
	public static final int CHANGE = 9;
	/** delete search history*/
	public static final int DELETE_HISTORY = 12;
	/** search online*/
	public static final int SEARCH_ONLINE = 14;
	
	/** no info*/
	public static final int NO_INFO = 15;
	
	public static final int FAIL_TO_LOAD = 16;
	
	/** user has no comment */
	public static final int NO_USER_COMMMENT = 24;
	
	public static final int NO_MORE_POST = 25;
    public static final int NO_MORE_COMMENT = 26;

	public static final int GONE = 23;
	
	/**
	 * Constants from 0xf000 upward are matched in setState like the small ones; a value with no
	 * case there, such as NO_MORE_FLAG, takes the default branch, which keeps the bar and text
	 * visible with whatever text they last had.
	 */
	public static final int NO_MORE_FLAG = 0xf000;
	public static final int NO_MORE_MESSAGE = 0xf005;
	public static final int NO_MORE_TOPIC = 0xf006;
	public static final int NO_MORE_USER = 0xf007;
	public static final int NO_MORE_WALL = 0xf008;
	public static final int NO_MORE_KEYWORD = 0xf00d;
    public static final int NO_MORE_RECORD = 0xf015;

	public static final int NO_BROADCAST = 0xf011;

	public static final int NO_SEARCH_RESULT = 0xf012;

	public static final int NO_PHOTO = 0xf014;
	public static final int NO_MORE_PHOTO = 0xf013;

	public static final int NO_COMMENT = 0xf00a;
	public static final int NO_THREADS = 0xf00b;

    public static final int FAIL_TO_LOAD_NO_RETRY = 0xf016;

	/**
	 * Starts at -1, which matches no constant, so the first setState call, including
	 * setState(READY), always passes the equality check and updates the views.
	 */
	private int state = -1;
	/** progress bar */
	private ProgressBar progressBar;
	/** text indicator for all kind of messages */
	private TextView textView;
	/**
	 * Shown only for NO_USER_COMMMENT; every effective setState call hides it first.
	 */
	private TextView mIconView;
	
	public PaginationListItem(Context context) {
		super(context);
		init();
	}

	public PaginationListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * setState dereferences all three children, so pagination_list_item must contain each of these
	 * ids.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.pagination_list_item, this);
		this.textView = (TextView) findViewById(R.id.pagination_text_view);
		this.progressBar = (ProgressBar) findViewById(R.id.pagination_progress_bar);
		this.mIconView = (TextView) findViewById(R.id.icon);
	}
	
	/**
	 * Android calls this only for views inflated from XML, so an item created with new in code
	 * stays in state -1 until setState is called.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.setState(READY);
	}

	/**
	 * get the current state
	 * 
	 * @return the current state
	 */
	public int getState() {
		return this.state;
	}

	/**
	 * set current state
	 * 
	 * @param newState
	 *            the new state
	 */
	public void setState(int newState) {
		// Repeating the current state returns early, so the same value does not reapply text or
		// visibility even if the child views were changed directly in between.
		if (this.state == newState) {
			// no need of re-setting
			return;
		}
		this.state = newState;
		// Each effective call starts from one baseline, bar and text visible and icon hidden, so
		// every case only sets what differs; the default branch keeps that baseline.
		this.progressBar.setVisibility(View.VISIBLE);
		this.textView.setVisibility(View.VISIBLE);
		this.mIconView.setVisibility(View.GONE);
		switch (this.state) {
			case READY:
				// ready for requesting data
				this.progressBar.setVisibility(View.GONE);
				// Only some cases reset the typeface; the others keep whatever typeface an earlier
				// state or caller applied.
				this.textView.setTypeface(Typeface.DEFAULT);
				this.textView.setText(R.string.pagination_ready);
				break;
			case LOADING:
				this.progressBar.setVisibility(View.VISIBLE);
				this.textView.setTypeface(Typeface.DEFAULT);
				this.textView.setText(R.string.pagination_loading);
				break;
			case ERROR:
				this.progressBar.setVisibility(View.GONE);
				this.textView.setTypeface(Typeface.DEFAULT);
				this.textView.setText(R.string.pagination_error);
				break;
			case OFFLINE:
				this.progressBar.setVisibility(View.GONE);
				this.textView.setTypeface(Typeface.DEFAULT);
				this.textView.setText(R.string.pagination_offline);
				break;
			case TIMEOUT:
				this.progressBar.setVisibility(View.GONE);
				this.textView.setTypeface(Typeface.DEFAULT);
				this.textView.setText(R.string.pagination_timeout);
				break;
			case SEARCH_ONLINE:
				this.progressBar.setVisibility(View.GONE);
				this.textView.setTypeface(Typeface.DEFAULT);
				this.textView.setText(R.string.pagination_serach_online);
				break;
			
			case NO_BROADCAST:
				this.progressBar.setVisibility(View.GONE);
				textView.setText(R.string.blank_publish_msg_other);
				break;
			
			case FAIL_TO_LOAD:
				this.progressBar.setVisibility(View.GONE);
				this.textView.setText(R.string.pagination_fail_toload);
				break;
			case NO_MORE_POST:
                this.progressBar.setVisibility(View.GONE);
				this.textView.setText(R.string.no_more_post);
				break;
			case NO_MORE_COMMENT:
			// NO_MORE_COMMENT falls through and shows the same text as NO_MORE_MESSAGE.
			case NO_MORE_MESSAGE:
				this.progressBar.setVisibility(View.GONE);
				this.textView.setText(R.string.pagination_nomore_message);
				break;
			case NO_MORE_KEYWORD:
				this.progressBar.setVisibility(View.GONE);
				this.textView.setText(R.string.pagination_nomore_keyword);
				break;
			// NO_INFO, like GONE below, hides both bar and text while this item view itself stays
			// visible.
			case NO_INFO:
				this.progressBar.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
				break;
			case DELETE_HISTORY:
				this.progressBar.setVisibility(View.GONE);
				textView.setText(R.string.pagination_delete_history);
				this.textView.setTypeface(Typeface.DEFAULT);
				break;
			case NO_USER_COMMMENT:
				this.progressBar.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
				mIconView.setVisibility(View.VISIBLE);
				break;
			case NO_COMMENT:
				this.progressBar.setVisibility(View.GONE);
				textView.setTypeface(Typeface.DEFAULT);
				textView.setText(R.string.pagination_no_comment);
				break;
			case NO_THREADS:
				this.progressBar.setVisibility(View.GONE);
				textView.setTypeface(Typeface.DEFAULT);
				textView.setText(R.string.pagination_no_threads);
				break;

			case NO_MORE_PHOTO:
				this.progressBar.setVisibility(View.GONE);
				textView.setText(R.string.pagination_no_photo);
				break;

			case GONE:
				this.progressBar.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
				break;
			case CHANGE:
				this.progressBar.setVisibility(View.GONE);
				textView.setText(R.string.pagination_change);
				break;
			case NO_MORE_WALL:
				this.progressBar.setVisibility(View.GONE);
				textView.setText(R.string.pagination_nomore_wall);
				break;
			case NO_MORE_TOPIC:
				this.progressBar.setVisibility(View.GONE);
				textView.setText(R.string.pagination_nomore_topic);
				break;
			case NO_MORE_USER:
				this.progressBar.setVisibility(View.GONE);
				textView.setText(R.string.pagination_nomore_user);
				break;
			case NO_MORE_RECORD:
				this.progressBar.setVisibility(View.GONE);
				textView.setText(R.string.pagination_nomore_record);
				break;

			case NO_SEARCH_RESULT:
				this.progressBar.setVisibility(View.GONE);
				textView.setText(R.string.pagination_serach_no_result);
				break;

			case NO_PHOTO:
				this.progressBar.setVisibility(View.GONE);
				textView.setText(R.string.microgallery_no_photo);
				break;
            case FAIL_TO_LOAD_NO_RETRY:
                this.progressBar.setVisibility(View.GONE);
                textView.setText(R.string.pagination_fail_toload_no_retry);
                break;

			default:

				break;
		}

	}
	
	/**
	 * colorId is a color resource id resolved through this view's resources, not a color value;
	 * only the message text changes.
	 */
	public void setTextColor(int colorId){
	    textView.setTextColor(getResources().getColor(colorId));
	}
}
