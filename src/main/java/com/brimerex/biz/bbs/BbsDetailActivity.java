/*
 * Shows one forum topic with its replies: onCreate reads the topic id from the intent and requests
 * the topic detail, whose success fills the list header and the adapter and then requests the
 * first page of replies. Pull-to-refresh reloads page 1 and load-more asks for the next page, both
 * through loadReplyListData, which the shared page field steers. The adapter calls back into
 * setListener for each bound row to wire delete, reply and avatar clicks, with row positions split
 * between topic images, the topic row and replies. Replies posted in ReplyHimActivity come back
 * through onActivityResult and are appended, and leaving tells the caller whether the topic was
 * deleted or replied to.
 */
package com.brimerex.biz.bbs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brimerex.R;
import com.brimerex.adapter.BbsDetailAdater;
import com.brimerex.beans.BBsDetailBean;
import com.brimerex.beans.ReplyBean;
import com.brimerex.beans.UserBean;
import com.brimerex.biz.login.LoginActivity;
import com.brimerex.biz.me.OtherPeopleDetailActivity;
import com.brimerex.biz.task.ShareActivity;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.interfaces.AdapterCallBack;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.ImageHelper;
import com.brimerex.utils.LogUitl;
import com.brimerex.utils.TempUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.BbsDetailRequest;
import com.brimerex.webservice.BbsDetailResponse;
import com.brimerex.webservice.DeleteBBsTaskRequest;
import com.brimerex.webservice.ReplyListRequest;
import com.brimerex.webservice.ReplyListResponse;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * Implements AdapterCallBack so the adapter can hand each bound row to setListener for click
 * wiring.
 */
@ContentView(R.layout.activity_bbs_detail)
public class BbsDetailActivity extends BaseActivity implements
		OnClickListener , AdapterCallBack{

	@ViewInject(R.id.tv_reply)
	private TextView tv_reply;

	@ViewInject(R.id.tv_left)
	private TextView tv_left;

	@ViewInject(R.id.tv_right)
	private TextView tv_right;

	/**
	 * Header views are found in addHeadView from the inflated header layout rather than injected,
	 * and updateView writes the topic's author and text into them.
	 */
	private TextView tv_sign, tv_name, tv_content, tv_title;

	private ImageView iv_head;
	
	@ViewInject(R.id.listView)
	private ListView mListView;

	private BbsDetailAdater mBbsDetailAdapter;
	

	private int id;// 话题的id
	/**
	 * Reply page number, 1-based; set to 1 by initTitle and by pull-to-refresh, raised by
	 * load-more and lowered again when a load-more request fails.
	 */
	private int page;

	// 刷新
	@ViewInject(R.id.ptrFrame)
	private PtrFrameLayout mPtrFrame;

	// 加载更多
	@ViewInject(R.id.loadMore)
	private LoadMoreListViewContainer loadMore;

	private int user_id;// 话题的用户id
	/**
	 * Author's open_id from the topic detail, null until it loads; compared with Constant.USER_ID
	 * to decide whether tapping the header avatar opens another user's profile.
	 */
	private String open_id;
	
	/**
	 * Name for analytics page tracking in onResume and onPause, and the log tag.
	 */
	private final String TAG = "BbsDetailActivity";

	/**
	 * Set once a reply has been posted; when true, leaving the screen returns RESULT_OK with
	 * isJump false.
	 */
	private boolean flag_refresh;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		flag_refresh = false;
		// initTitle reads the topic id from the intent, so it has to run before any request for
		// this topic; it also starts the detail request.
		initTitle();
		initView();
		initPtrframe();
	}
	
	/**
	 *初始化 刷新控件
	 */
	private void initPtrframe(){
		TempUtils.setRefreshParams(this, mPtrFrame);
		mPtrFrame.setPtrHandler(new PtrHandler() {  
            @Override  
            public void onRefreshBegin(PtrFrameLayout frame) {  
            	// A refresh starts over from the first reply page; the page==1 branch in
            	// loadReplyListData replaces the list and closes the refresh header.
            	page =1;
            	loadReplyListData();
            }  
  
            @Override  
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {  
                // Pulling is allowed only when the list is at its top: at position 0 the first
                // child's top must be at or below the list's top edge, otherwise the library's
                // default check decides.
                int pos = mListView.getFirstVisiblePosition();  
                if(pos == 0){  
                    View firstVisiableChild = mListView.getChildAt(pos);
                    if(firstVisiableChild!=null){  
                    	//大于0说明已经到顶部，小于0说明还有内容卷去了
                    	return firstVisiableChild.getTop() >= 0;  
                    }
                } 
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);  
            }  
        });
		
		TempUtils.setLoadMoreParams(this, loadMore);  
        loadMore.setLoadMoreHandler(new LoadMoreHandler() {  
            @Override  
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {  
            	// Load-more advances the page before requesting it; the error callbacks roll it
            	// back if the request fails.
            	page++;
            	loadReplyListData();
            }  
        }); 
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		tv_reply.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		
		mBbsDetailAdapter = new BbsDetailAdater(this);
		mBbsDetailAdapter.setCallBack(this);
		// On older Android versions ListView accepts header views only before setAdapter, and the
		// header becomes list position 0, which onActivityResult counts in its selection.
		addHeadView();
		mListView.setAdapter(mBbsDetailAdapter);
	}
	
	/**
	 * 添加listView的头部view
	 */
	private void addHeadView(){
		View view = LayoutInflater.from(this).inflate(R.layout.headview_bbs_detail, null);
		iv_head = (ImageView) view.findViewById(R.id.iv_head);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_sign = (TextView) view.findViewById(R.id.tv_sign);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		iv_head.setOnClickListener(this);
		tv_left.setOnClickListener(this);
		
		mListView.addHeaderView(view);
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		page =1;
		super.setTitle("话题详情");
		super.setLeft(0, "返回");
		super.setRight(R.drawable.task_detail_share, "");
		// Missing extras give -1 for both the topic id and the caller's list position.
		id = getIntent().getIntExtra("id", -1);
		mPosition = getIntent().getIntExtra("position", -1);
		
		// Replies are requested only from this request's success callback, after the detail has
		// arrived.
		loadBBsData();
	}

	/**
	 * 加载评论列表
	 */
	private void loadReplyListData() {
		// The request always uses the current page field, so callers set page first.
		ReplyListRequest request = new ReplyListRequest();
		request.setPage(page);
		request.setBbs_id(id);
		ApiHttpClient.callApi(this, request, new ApiCallback() {

			@Override
			public void onApiSuccess(BaseResponse response) {
				ReplyListResponse replyListResponse = (ReplyListResponse) response;
				LogUitl.E(TAG, replyListResponse.toString());
				
				// Page 1 replaces the list, which both the first load and a pull-to-refresh need;
				// later pages append to the adapter's list.
				if(page==1){
					mBbsDetailAdapter.setData((ArrayList<ReplyBean>) replyListResponse.getResult());
					mPtrFrame.refreshComplete();
				}else{
					mBbsDetailAdapter.getData().addAll(replyListResponse.getResult());
				}
				// The footer learns whether the list is empty and whether more may follow: a page
				// with at least Constant.PAGE_COUNT items keeps load-more active, a shorter page
				// ends it.
				loadMore.loadMoreFinish(mBbsDetailAdapter.getData().isEmpty(), replyListResponse.getResult().size()>=Constant.PAGE_COUNT);
				mBbsDetailAdapter.notifyDataSetChanged();
			}

			@Override
			public void onApiError(BaseResponse response) {
				// refreshComplete runs for any failed page so a pull-to-refresh header does not
				// stay open.
				mPtrFrame.refreshComplete();
				// A failed load-more gives its page back and ends the footer's loading.
				if(page>1){
					page--;
					loadMore.loadMoreFinish(mBbsDetailAdapter.getData().isEmpty(), true);
				}
				ToastUtils.showToast(response.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Same recovery as onApiError, with a fixed network-error toast.
				mPtrFrame.refreshComplete();
				if(page>1){
					page--;
					loadMore.loadMoreFinish(mBbsDetailAdapter.getData().isEmpty(), true);
				}
				ToastUtils.showToast("网络异常");
			}
		});
	}
    /**
     * Topic detail from the last successful detail request; null until then, and the share button
     * and onActivityResult check for null before using it.
     */
    private BBsDetailBean bBsDetailBean ;
    
	/**
	 * 加载话题详情
	 */
	private void loadBBsData(){
		BbsDetailRequest request = new BbsDetailRequest();
		request.setId(id);
		ApiHttpClient.callApi(this, request, new ApiCallback() {
			
			@Override
			public void onApiSuccess(BaseResponse response) {
				BbsDetailResponse bbsDetailResponse = (BbsDetailResponse) response;
				bBsDetailBean = bbsDetailResponse.getResult();
				updateView(bbsDetailResponse);
				
				// The adapter gets the same bean, and setListener's position arithmetic relies on
				// its image count.
				mBbsDetailAdapter.setmBBsDetailBean(bBsDetailBean);
				mBbsDetailAdapter.notifyDataSetChanged();
				// Rows are only bound once the topic detail is set (the adapter counts none
				// before), so bBsDetailBean is non-null whenever setListener computes reply
				// positions, even when a pull-to-refresh has loaded the replies first.
				loadReplyListData();
			}
			
			@Override
			public void onApiError(BaseResponse response) {
				// On failure no replies are requested here; a pull-to-refresh can still load them.
				ToastUtils.showToast(response.getMessage());
			}
			
			@Override
			public void onRequestError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtils.showToast("网络异常");
			}
		});
	}
	
	/**
	 *显示话题详情信息
	 */
	private void updateView(BbsDetailResponse bbsDetailResponse){
		// Fills the header from the detail's author and text, and keeps the author's ids for the
		// avatar click.
		BBsDetailBean bean = bbsDetailResponse.getResult();
		ImageHelper.displayCircleAvatar(bean.getUser().getAvatar_url(), iv_head);
		tv_name.setText(bean.getUser().getNick());
		tv_sign.setText(bean.getUser().getSign());
		tv_title.setText(bean.getTitle());
		tv_content.setText(bean.getContent());
		user_id = bean.getUser_id();
		open_id = bean.getUser().getOpen_id();
	}

	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_reply:
			// 回复
			UserBean mUserBean = CacheUtils.getUser();
			if(mUserBean==null){
				Intent intent = new Intent(BbsDetailActivity.this,
						LoginActivity.class);
				startActivity(intent);
				return;
			}
			Intent intent = new Intent(BbsDetailActivity.this,
					ReplyHimActivity.class);
			// The topic id goes as a string, and parent_id 0 marks a reply to the topic itself
			// rather than to another reply; the new reply comes back in onActivityResult.
			intent.putExtra("bbs_id", "" + id);
			intent.putExtra("parent_id", 0);
			startActivityForResult(intent, Constant.REQUESTCODE_REPLY);
			break;

		case R.id.tv_left:
			// 返回
			if(flag_refresh){
				Intent intent1 = new Intent();
				intent1.putExtra("isJump", false);
				setResult(Activity.RESULT_OK,intent1);
			}
			finish();
			break;

		case R.id.iv_head:
			// 头像
			if (!Constant.USER_ID
					.equals(open_id)) {
				Intent intent2 = new Intent(BbsDetailActivity.this,
						OtherPeopleDetailActivity.class);
				intent2.putExtra("open_id", open_id);
				startActivity(intent2);
			}
			break;
			
		case R.id.tv_delete:
			// Asks for confirmation, then deletes the topic with type 1; position is -1 because
			// topic deletion never touches the reply list.
			new AlertDialog.Builder(this).setMessage("是否删除话题")
		       .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
		           @Override  
		           public void onClick(DialogInterface dialog, int which) {
		        	   delete(1, id,-1);
		           }
		       })
		       .setNegativeButton("取消", null).show();  
			break;
			
		case R.id.tv_right:
			//分享
			if(bBsDetailBean==null){
				ToastUtils.showToast("网络异常");
				return;
			}
			Intent intent1 = new Intent(this,ShareActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("share", bBsDetailBean.getShare());
			intent1.putExtras(bundle);
			startActivity(intent1);
			
			break;
		default:

			break;
		}
	}


	/**
	 * @param type 1 删除话题，3 删除回复
	 */
	private void delete(final int type,int id,final int position){
		// The request carries the current user's open_id with the item id and type; position is
		// read only for type 3, to find the reply to mark.
		DeleteBBsTaskRequest request = new DeleteBBsTaskRequest();
		request.setId(id);
		request.setType(type);
		request.setOpen_id(Constant.USER_ID);
		ApiHttpClient.callApi(this, request, new ApiCallback() {
			
			@Override
			public void onApiSuccess(BaseResponse response) {
				// Deleting the topic closes this screen and returns isJump true with the list
				// position received in the intent.
				if(type==1){
					Intent intent = new Intent();
					intent.putExtra("isJump", true);
					intent.putExtra("position", mPosition);
					setResult(Activity.RESULT_OK,intent);
					BbsDetailActivity.this.finish();
				}else{
					// A deleted reply stays in the list; its status is set to 0 and the list is
					// redrawn.
					mBbsDetailAdapter.getData().get(position).setStatus(0);
					mBbsDetailAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onApiError(BaseResponse response) {
				ToastUtils.showToast(response.getMessage());
			}
			
			@Override
			public void onRequestError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtils.showToast("网络异常");
			}
		});
	}
    
	@Override
    public void setListener(final int position, View convertView) {
		// With n topic images, positions 0 to n-1 are images, n is the topic row and n+1 onward
		// are replies at index position - n - 1; with 2 images, position 3 is reply 0 and position
		// 5 is reply 2.
		if(position>bBsDetailBean.getBbs_imgs().size()){
			final int currentPosition = position - bBsDetailBean.getBbs_imgs().size()-1;
			convertView.findViewById(R.id.tv_delete).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(BbsDetailActivity.this).setMessage("是否删除回复")
				       .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
				           @Override  
				           public void onClick(DialogInterface dialog, int which) {
				        	   // The reply index is captured when the row is bound, so the dialog
				        	   // deletes the reply at that index in the adapter's list.
				        	   delete(3,mBbsDetailAdapter.getData().get(currentPosition).getId(),currentPosition);
				           }
				       })
				       .setNegativeButton("取消", null).show();
				}
			});
			
			convertView.findViewById(R.id.tv_reply_him).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UserBean mUserBean = CacheUtils.getUser();
					if(mUserBean==null){
						Intent intent = new Intent(BbsDetailActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(BbsDetailActivity.this,
								ReplyHimActivity.class);
						// Replying to a reply passes its own id as parent_id and its author's nick
						// as name.
						intent.putExtra("bbs_id", mBbsDetailAdapter.getData().get(currentPosition).getBbs_id());
						intent.putExtra("parent_id", mBbsDetailAdapter.getData().get(currentPosition).getId());
						intent.putExtra("name", mBbsDetailAdapter.getData().get(currentPosition).getUser().getNick());
						startActivityForResult(intent, Constant.REQUESTCODE_REPLY);
					}
				}
			});
			
			convertView.findViewById(R.id.iv_head).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same rule as the header avatar: the reply author's profile opens unless it
					// is the current user.
					if (!mBbsDetailAdapter.getData().get(currentPosition).getUser().getOpen_id().equals(Constant.USER_ID)) {
						Intent intent2 = new Intent(BbsDetailActivity.this,
								OtherPeopleDetailActivity.class);
						intent2.putExtra("open_id", mBbsDetailAdapter.getData().get(currentPosition).getUser().getOpen_id());
						startActivity(intent2);
					}
				}
			});
		}
		
		// Position n, right after the images, is the topic row, whose tv_delete1 deletes the whole
		// topic after confirmation.
		if (position==bBsDetailBean.getBbs_imgs().size()) {
			convertView.findViewById(R.id.tv_delete1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(BbsDetailActivity.this).setMessage("是否删除话题")
				       .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
				           @Override  
				           public void onClick(DialogInterface dialog, int which) {
				        	   delete(1, id,-1);
				           }
				       })
				       .setNegativeButton("取消", null).show();  
				}
			});
		}
	}
	
	/**
	 * Read from the intent in initTitle; stays -1 when the extra is absent.
	 */
	private int mPosition = -1;//删除话题的情况下需要返回给列表
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the title's back button, setting a result only if a reply was posted,
		// then finishing and consuming the key; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(flag_refresh){
				Intent intent = new Intent();
				intent.putExtra("isJump", false);
				setResult(Activity.RESULT_OK,intent);
			}
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful reply screen adds a reply; the returned bean is appended after the
		// loaded replies, even when later pages have not been loaded yet.
		if(requestCode==Constant.REQUESTCODE_REPLY&&resultCode==Activity.RESULT_OK){
			ReplyBean bean = (ReplyBean) data.getSerializableExtra("bean");
			mBbsDetailAdapter.getData().add(bean);
			mBbsDetailAdapter.notifyDataSetChanged();
			// ListView positions count the header view as position 0, so images + topic row +
			// replies + header puts the last reply at replies + images + 1. With 2 images and 5
			// replies this selects position 8. Without the topic detail no row is shown.
			if(bBsDetailBean!=null){
				mListView.setSelection(mBbsDetailAdapter.getData().size() + bBsDetailBean.getBbs_imgs().size() + 1);
			}
			// Marks that leaving should report a change to the caller.
			flag_refresh = true;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking through MobclickAgent starts here and ends in onPause, both
		// under TAG.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
}
