/*
 * Shows one circle's posts in a pull-to-refresh list topped by the user's name, avatar and
 * background picture, and lets the user like, delete, comment on and reply to posts from that
 * list. Row actions come from the adapter as handler messages. Each records the target row,
 * comment and reply indices in shared fields and opens a dialog; a later click sends a request
 * through getNetWorkData, whose response edits listCircleBean in place and hands it back to the
 * adapter. The first page is cached under "list_circle", reloaded on every resume and saved again
 * on back, while scrolling to the footer appends further pages. prepareData must run before
 * onResume, which uses the gson and userMap that prepareData sets.
 */
package circle_list.circle_list_1.code;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.CircleCommentsBean;
import bean.CircleDetailBean;
import bean.CircleReplyBean;
import bean.RequestReturnBean;

import circle_launch.circle_launch_1.code.CircleLaunchUI;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tormetro.BaseUI;
import com.tormetro.http.HttpUtil;
import com.tormetro.speed_city_client.R;
import com.tormetro.utils.ACache;
import com.tormetro.utils.BitmapHelp;
import com.tormetro.utils.Constants;
import com.tormetro.utils.DialogUtil;
import com.tormetro.utils.MyConfig;
import com.tormetro.utils.TimeUtil;
import com.tormetro.utils.Utils;
import com.tormetro.view.MyGridView;

import imageselector.imageselector_1.code.ImageConfig;
import imageselector.imageselector_1.code.ImageSelector;
import imageselector.imageselector_1.code.XutilsLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 圈子列表
 */
public class CircleListUI extends BaseUI implements DialogUtil.DialogClickCallBack, AbsListView.OnScrollListener {
    /**
     * Taken from the "id" intent extra and sent as circle_id with every page request.
     */
    private String circle_id;
    private String circle_name;
    private ImageView iv_header_bg;
    private ImageView iv_header_pic;
    private TextView tv_header_name;

    private ListView mListView;
    private CircleListAdapter circleListAdapter;
    /**
     * Rows shown by the adapter. A refresh replaces it, loadMore appends to it, and like, delete,
     * comment and reply responses change it in place before it is passed back through setData.
     */
    private List<CircleDetailBean> listCircleBean;
    /**
     * Expression names "ee_1" to "ee_35" from getExpressionRes; getGridChildView splits them into
     * pages at index 20.
     */
    private List<String> reslist;
    private Gson gson;
    /**
     * Page number starting at 1. loadMore raises it before sending, and a load-more that returns
     * no rows lowers it again.
     */
    private int currertPage = 1;
    /**
     * True when the next getCircleList result replaces the list and is cached; false when it is
     * appended.
     */
    private boolean isRef;
    /**
     * Set when a load-more starts and cleared when its response or failure arrives, so
     * onScrollStateChanged starts at most one load-more at a time.
     */
    private boolean isLoad;
    private LinearLayout ll_load;
    /**
     * Names the kind of pending request ("bbs_like", "bbs_del", "review_url", "reply_url",
     * "delreview_url" or "delreply_url"). getNetWorkData copies it to choose its response branch,
     * and the delete menu click reads it to choose between deleting a comment and deleting a
     * reply.
     */
    private String net_type;
    /**
     * Message codes the adapter sends to handler. Only LICK, DEL, COMMENT, REPLY_COMM, REPLY_REP,
     * COMM_DEL and REPLY_DEL do any work; LIKE and REVIEW have empty cases and the other codes
     * have no case.
     */
    public static final int MY_CIRCLE_LICKCOMMENT = 12;
    public static final int MY_CIRCLE_DEL = 13;
    public static final int MY_CIRCLE_SEND_CLICK = 14;
    public static final int MY_CIRCLE_LICK = 15;
    public static final int MY_CIRCLE_COMMENT = 16;
    public static final int MY_CIRCLE_LABEL = 17;
    public static final int MY_CIRCLE_IMGLIST = 18;
    public static final int MY_CIRCLE_LIKE = 19;
    public static final int MY_CIRCLE_REVIEW = 20;
    public static final int MY_CIRCLE_REPLY_COMM = 21;
    public static final int MY_CIRCLE_REPLY_REP = 22;
    public static final int MY_CIRCLE_COMM_DEL = 23;
    public static final int MY_CIRCLE_REPLY_DEL = 24;


    /**
     * Row index of the last row action. With reply_comm_position and reply_rep_position it names
     * the comment and reply acted on; the delete menu and the tip dialog read these fields, and
     * getNetWorkData copies them when a request is sent.
     */
    private int position;
    private int reply_comm_position;
    private int reply_rep_position;
    private DialogUtil dialogUtil;
    private CustomSwipeRefreshLayout mRefreshLayout;

    private EditText et_sendmessage;
    private InputMethodManager inputMethodManager;

    private Map<String, String> userMap;
    private ViewPager expressionViewpager;
    private Button btn_send;
    private ImageView iv_set_mode_keyboard;
    private ImageView iv_emoticons_normal;
    private LinearLayout ll_face_container;
    /**
     * One dialog slot shared by the comment box, the delete menu and the background menu. Each
     * show method replaces it, so a dismiss always acts on the dialog opened last.
     */
    private Dialog mDialog;
    /**
     * Post id for a new comment. commType is "comment", "reply_comm" or "reply_rep"; it picks the
     * endpoint in sendComm and the shape of the local reply added by getNetWorkData.
     */
    private String comm_post_id;
    private String commType;
    private RelativeLayout edittext_layout;
    /**
     * Comment id a reply is sent under, and the parent reply id; comm_reply_id is "0" when the
     * reply answers the comment itself.
     */
    private String comm_review_id;
    private String comm_reply_id;
    /**
     * Request code passed to the image selector and matched in onActivityResult.
     */
    public static final int REQUEST_CODE = 1000;
    /**
     * Passed to the image selector as the current selection and replaced by its result; only the
     * first path is shown and uploaded as the background.
     */
    private ArrayList<String> pathList = new ArrayList<>();


    /**
     * Every list-row action arrives here from the adapter. Most cases carry the row index in arg1
     * and a sub index in arg2. MY_CIRCLE_REPLY_REP and MY_CIRCLE_REPLY_DEL instead carry the row
     * index in obj and the comment and reply indices in arg1 and arg2. The chosen indices go into
     * shared fields, which the later dialog click reads back and each request copies when sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MY_CIRCLE_LIKE:
                    break;
                case MY_CIRCLE_REVIEW:
                    break;
                case MY_CIRCLE_COMMENT:
                    position = msg.arg1;
                    // The new comment is shown as the saved user, so it waits until the user is
                    // known.
                    if (userMap == null || listCircleBean == null || listCircleBean.size() <= position)
                        return;
                    CircleDetailBean circleDetailBean = listCircleBean.get(position);
                    if (circleDetailBean == null || Utils.isEmity(circleDetailBean.getPost_id()))
                        return;
                    comm_post_id = circleDetailBean.getPost_id();
                    commType = "comment";
                    // The comment box opens with an empty reply name, so the input keeps its
                    // default hint.
                    View view = showCommentDialog();
                    initCommBox(view, "");
                    break;
                case MY_CIRCLE_LICK:
                    position = msg.arg1;
                    if (listCircleBean == null || listCircleBean.size() <= position)
                        return;
                    // Like only needs the row's post_id; the list is left unchanged, so a new like
                    // count appears after the next refresh.
                    setLikeAndDelUrl(position, "/interfaces/bbs/like", "bbs_like");
                    break;
                case MY_CIRCLE_DEL:
                    position = msg.arg1;
                    // A delete needs confirmation first: only the row index is stored here, and
                    // callBack sends the delete when the tip dialog's OK is clicked.
                    dialogUtil.setDialogWidth(Constants.width, false);
                    dialogUtil.showTipDialog(CircleListUI.this, null);
                    break;
                case MY_CIRCLE_REPLY_COMM:
                    CircleCommentsBean circleCommentsBean = (CircleCommentsBean) msg.obj;
                    position = msg.arg1;
                    reply_comm_position = msg.arg2;
                    // Only the comment object in obj is read now; the row and comment indices are
                    // kept for the response, which adds the new reply under that comment.
                    if (userMap == null || circleCommentsBean == null || Utils.isEmity(circleCommentsBean.getReview_id()))
                        return;
                    comm_review_id = circleCommentsBean.getReview_id();
                    // "0" as parent id marks a reply to the comment itself rather than to another
                    // reply.
                    comm_reply_id = "0";
                    commType = "reply_comm";
                    view = showCommentDialog();
                    initCommBox(view, circleCommentsBean.getName());
                    break;
                case MY_CIRCLE_REPLY_REP:
                    // For this code the adapter sends the row index boxed in obj, because arg1 and
                    // arg2 hold the comment and reply indices.
                    position = (int) msg.obj;
                    reply_comm_position = msg.arg1;
                    reply_rep_position = msg.arg2;
                    // Returns when the user is unknown, the row index is past the list, or the
                    // row's comments or the chosen comment's replies are missing or empty.
                    if (userMap == null || listCircleBean == null || listCircleBean.size() <= position || listCircleBean.get(position).getReview_list() == null || listCircleBean.get(position).getReview_list().size() <= 0
                            || listCircleBean.get(position).getReview_list().get(reply_comm_position).getReply_list() == null || listCircleBean.get(position).getReview_list().get(reply_comm_position).getReply_list().size() <= 0)
                        return;

                    CircleReplyBean circleReplyBean = listCircleBean.get(position).getReview_list().get(reply_comm_position).getReply_list().get(reply_rep_position);
                    if (circleReplyBean == null || Utils.isEmity(circleReplyBean.getReview_id()))
                        return;
                    comm_review_id = circleReplyBean.getReview_id();
                    // The answered reply's id becomes the parent, and the new reply is later added
                    // to the same comment's reply list.
                    comm_reply_id = circleReplyBean.getReply_id();
                    commType = "reply_rep";
                    view = showCommentDialog();
                    initCommBox(view, circleReplyBean.getSend_user_name());

                    break;
                case MY_CIRCLE_COMM_DEL:
                    position = msg.arg1;
                    reply_comm_position = msg.arg2;
                    // Only the target and kind are stored; the request is sent when the menu's
                    // delete button reaches onMyClick.
                    net_type = "delreview_url";

                    showCommentMemuDialog();
                    break;
                case MY_CIRCLE_REPLY_DEL:
                    position = (int) msg.obj;
                    reply_comm_position = msg.arg1;
                    reply_rep_position = msg.arg2;
                    net_type = "delreply_url";

                    showCommentMemuDialog();
                    break;
            }
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.circle_list_1);
    }

    @Override
    protected void findView_AddListener() {
        // The header is inflated here and added to the list, so list positions count it;
        // loadingDataWidget adds a footer the same way, both before onResume sets the adapter.
        View headView = View.inflate(this, R.layout.circle_list_1_header, null);

        tv_header_name = (TextView) headView.findViewById(R.id.tv_user_name);
        iv_header_pic = (ImageView) headView.findViewById(R.id.iv_avatar);
        iv_header_bg = (ImageView) headView.findViewById(R.id.iv_user_bg);
        iv_header_bg.setOnClickListener(this);
        mRefreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mListView = (ListView) findViewById(R.id.lv_circle_list);

        mListView.setOnScrollListener(this);
        mListView.addHeaderView(headView);
        loadingDataWidget();

        // The refresh spinner draws a bitmap from resources on a black background.
        CustomProgressDrawable drawable = new CustomProgressDrawable(this, mRefreshLayout);
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_wechatmoments);
        drawable.setBitmap(bitmap);
        mRefreshLayout.setProgressView(drawable);
        mRefreshLayout.setBackgroundColor(Color.BLACK);
        mRefreshLayout.setProgressBackgroundColorSchemeColor(Color.BLACK);
        mRefreshLayout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Starts the page-1 request. The spinner is hidden after a fixed one-second delay,
                // whether or not the request has finished.
                refresh();

                // Created on the main thread inside onRefresh, so setRefreshing(false) runs on the
                // UI thread when the background thread posts its message.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        mRefreshLayout.setRefreshing(false);
                    }
                };
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(0);
                    }
                }).start();
            }
        });

    }

    @Override
    protected void prepareData() {
        // The right title button opens CircleLaunchUI through onMyClick.
        setRightButton(R.drawable.edit_ico);
        setRightButton("发帖");
        Intent intent = getIntent();
        circle_id = intent.getStringExtra("id");
        circle_name = intent.getStringExtra("name");
        // The circle icon fills the header background first; setValue later loads the user's own
        // background into the same view.
        String icon = intent.getStringExtra("icon");
        // An empty or missing name falls back to the fixed title "圈子".
        if (!Utils.isEmity(circle_name))
            setTitle(circle_name);
        else {
            setTitle("圈子");
        }
        BitmapHelp.loadOriginalImg(this, iv_header_bg, icon, R.drawable.default_img);
        gson = new Gson();

        isRef = true;

        isLoad = false;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        dialogUtil = new DialogUtil();
        dialogUtil.setCallBack(this);

        // Cached user info fills the header at once. Without it, the header is filled after
        // /auth/userInfo returns, and so is the list.
        userMap = MyConfig.getUserInfo(this);
        if (userMap != null)
            setValue();
        else
            getUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt from the "list_circle" cache on every resume. Gson returns null for
        // a null input string, so an empty cache gives an empty list.
        listCircleBean = new ArrayList<>();
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds CircleDetailBean
        // objects instead of maps.
        Type listCircle = new TypeToken<List<CircleDetailBean>>() {
        }.getType();
        listCircleBean = gson.fromJson(ACache.get(this).getAsString("list_circle"), listCircle);
        if (listCircleBean == null)
            listCircleBean = new ArrayList<>();

        // The adapter gets handler, which is how its row actions reach handleMessage.
        circleListAdapter = new CircleListAdapter(this, listCircleBean, handler);
        mListView.setAdapter(circleListAdapter);
        // The cache holds the first page, so each resume refreshes from page 1, once the user is
        // known (on a first visit getUserInfo asks for it).
        if (userMap != null)
            refresh();
    }

    /**
     * 获取圈子帖子列表
     */
    private void getCircleList() {
        // Asks for page currertPage with 15 rows; 15 is also the row count back() keeps in the
        // cache.
        String url = HttpUtil.getOldUrl("/interfaces/bbs/circlepost");
        Map<String, String> map = new HashMap<>();
        map.put("access_token", MyConfig.getToken(this));//*(String)  token  在身份验证如登录接口中获取
        map.put("circle_id", circle_id);//*小区圈子ID `街区 id`
        map.put("p", String.valueOf(currertPage));//当前页 默认1
        map.put("num", "15");//每页行数 默认15`
        // The reply is handled in the mode it was asked in, even if a refresh starts meanwhile.
        final boolean isRef = this.isRef;
        HttpUtil.post(this, url, map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                RequestReturnBean bean = CircleListJson.analysisbsPostlist(response.toString());
                if (HttpUtil.isSuccess(CircleListUI.this, bean.getCode())) {
                    List<CircleDetailBean> listTemp = bean.getListObject();
                    // A refresh discards the current rows, takes the server page as the new list
                    // and writes it to the "list_circle" cache.
                    if (isRef) {
                        listCircleBean = new ArrayList<>();
                        listCircleBean = listTemp;
                        String string = gson.toJson(listCircleBean);
                        ACache.get(CircleListUI.this).put("list_circle", string);
                    } else {
                        // An empty page undoes loadMore's increment. Example: after page 3,
                        // loadMore asks for page 4; when it comes back empty the page returns to
                        // 3, and the next scroll to the end asks for page 4 again.
                        if (listTemp.size() > 0)
                            listCircleBean.addAll(listTemp);
                        else if (currertPage > 0)
                            currertPage = currertPage - 1;
                    }
                    //更新数据
                    circleListAdapter.setData(listCircleBean);
                    // The footer spinner is hidden only when the server reports success.
                    if (ll_load != null) ll_load.setVisibility(View.GONE);
                }
                // Cleared for any HTTP success, including a failed result code, so another scroll
                // to the end can try again.
                isLoad = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                isLoad = false;
            }
        });
    }

    /**
     * Sends the row's post_id with the token and is used for both like and delete. The caller must
     * supply a row index inside listCircleBean; the like case checks this before calling.
     */
    private void setLikeAndDelUrl(int position, String url_type, String type) {
        String url = HttpUtil.getOldUrl(url_type);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("access_token", MyConfig.getToken(this));//*(String)  token  在身份验证如登录接口中获取
        map.put("post_id", listCircleBean.get(position).getPost_id());//*小圈子帖子ID
        // net_type tells getNetWorkData how to handle the response; it is kept per request there.
        net_type = type;
        getNetWorkData(url, map);
    }

    @Override
    protected void onMyClick(View v) {
        switch (v.getId()) {
            // The right title button opens the post composer.
            case com.hyphenate.easeui.R.id.z_right:
                startActivity(new Intent(CircleListUI.this, CircleLaunchUI.class));
                break;
            // Delete-menu confirmation. net_type, set when the menu was opened, chooses between
            // deleting a comment and deleting a reply, and the stored indices pick the id sent.
            case R.id.btn_comment_del:
                mDialog.dismiss();
                if ("delreview_url".equals(net_type)) {
                    CircleCommentsBean circleCommentsBean = listCircleBean.get(position).getReview_list().get(reply_comm_position);
                    String url = HttpUtil.getOldUrl("/interfaces/bbs/delreview");
                    Map<String, String> map1 = new HashMap<>();
                    map1.put("access_token", MyConfig.getToken(this));//*(String)  token  在身份验证如登录接口中获取
                    map1.put("review_id", circleCommentsBean.getReview_id());//*评论ID       `评论 id`
                    getNetWorkData(url, map1);
                } else if ("delreply_url".equals(net_type)) {
                    CircleReplyBean circleReplyBean = listCircleBean.get(position).getReview_list().get(reply_comm_position).getReply_list().get(reply_rep_position);

                    String url = HttpUtil.getOldUrl("/interfaces/bbs/delreply");
                    Map<String, String> map = new HashMap<>();
                    map.put("access_token", MyConfig.getToken(this));//*(String)  token  在身份验证如登录接口中获取
                    map.put("reply_id", circleReplyBean.getReply_id());//*回复ID              `回复 id`
                    getNetWorkData(url, map);
                }
                break;
            // Tapping the header background opens the change-background menu.
            case R.id.iv_user_bg:
                showUpdateBgDialog();
                break;
            case R.id.tv_update_bg:
                mDialog.dismiss();
                // Opens a single-image selector with cropping and a camera option; the result
                // comes back to onActivityResult under REQUEST_CODE.
                ImageConfig imageConfig = new ImageConfig.Builder(new XutilsLoader())
                        .singleSelect().crop(16, 9, 900, 600)
                        .pathList(pathList)
                        .filePath(Constants.path + "/com.tormetro.speed_city_client/image/ico")
                        .showCamera().requestCode(REQUEST_CODE).build();
                ImageSelector.open(this, imageConfig);
                break;
        }

    }

    @Override
    protected void back() {
        // Only the first 15 rows are cached. Example: after two load-mores there are 45 rows, and
        // rows 0 to 14 are saved for the next onResume.
        if (listCircleBean != null && listCircleBean.size() > 15)
            listCircleBean = listCircleBean.subList(0, 15);
        String string = gson.toJson(listCircleBean);
        ACache.get(this).put("list_circle", string);
        finish();
    }

    //刷新
    private void refresh() {
        // A refresh always restarts from page 1 and replaces the list.
        currertPage = 1;
        isRef = true;
        getCircleList();
    }

    //加载更多
    private void loadMore() {
        // The page is raised before sending; getCircleList lowers it again if the page comes back
        // empty.
        currertPage = currertPage + 1;
        isRef = false;
        getCircleList();
    }

    private void getUserInfo() {
        // Uses getUrl where the list endpoints use getOldUrl, and sends an empty user_id with the
        // token.
        String urlString = HttpUtil.getUrl("/auth/userInfo");
        Map<String, String> params = new HashMap<>();
        params.put("access_token", MyConfig.getToken(this));
        params.put("user_id", "");
        HttpUtil.post(this, urlString, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                RequestReturnBean bean = CircleListJson.getUserInfo(response.toString());
                if (HttpUtil.isSuccess(CircleListUI.this, bean.getCode())) {
                    // The parsed object is cast to a string map; its "user_id", "user_nick",
                    // "avatar" and "user_bg" keys are read elsewhere.
                    userMap = (Map<String, String>) bean.getObject();
                    MyConfig.saveUserInfo(CircleListUI.this, userMap);
                    setValue();
                    // The adapters read the saved user when built, so the list is built again now.
                    circleListAdapter = new CircleListAdapter(CircleListUI.this, listCircleBean, handler);
                    mListView.setAdapter(circleListAdapter);
                    // On a first visit this is the first list request, made with page 1 and isRef
                    // true as set in prepareData.
                    getCircleList();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Fills the header from userMap: nickname text, avatar image and background image, each image
     * falling back to a default drawable.
     */
    private void setValue() {
        if (userMap != null) {
            tv_header_name.setText(userMap.get("user_nick"));
            BitmapHelp.loadImg(this, iv_header_pic, userMap.get("avatar"), R.drawable.default_avatar);
            BitmapHelp.loadImg(this, iv_header_bg, userMap.get("user_bg"), R.drawable.default_img);
        }
    }

    /**
     * One response handler serves like, post delete, comment, reply, comment delete and reply
     * delete; the copied net_type picks the branch.
     */
    private void getNetWorkData(String url, Map<String, String> map) {
        // The kind of request and the indices it acts on are kept as they were when it was sent,
        // so another action started before the response comes back does not change them.
        final String net_type = this.net_type, commType = this.commType;
        final int position = this.position, reply_comm_position = this.reply_comm_position, reply_rep_position = this.reply_rep_position;
        HttpUtil.post(this, url, map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // Like only reports the server's result code through isSuccess.
                if ("bbs_like".equals(net_type)) {
                    RequestReturnBean bean = CircleListJson.analysis(response.toString());
                    HttpUtil.isSuccess(CircleListUI.this, bean.getCode());
                } else if ("bbs_del".equals(net_type)) {
                    RequestReturnBean bean = CircleListJson.analysis(response.toString());
                    if (HttpUtil.isSuccess(CircleListUI.this, bean.getCode())) {
                        // Removes the row at the index stored when the delete was asked for; the
                        // list object is unchanged, so notifyDataSetChanged is enough.
                        listCircleBean.remove(position);
                        circleListAdapter.notifyDataSetChanged();
                    }
                } else if ("review_url".equals(net_type)) {
                    RequestReturnBean bean = CircleListJson.analysisData(response.toString());
                    if (HttpUtil.isSuccess(CircleListUI.this, bean.getCode())) {
                        // When the list or the row's comments are missing, the method returns
                        // before the input is cleared or the dialog closed.
                        if (listCircleBean == null || listCircleBean.size() <= 0 || listCircleBean.get(position).getReview_list() == null)
                            return;
                        // The new comment is built locally from the id the server returns and the
                        // saved user, so no reload is needed to show it.
                        CircleCommentsBean circleCommentsBean = new CircleCommentsBean();
                        circleCommentsBean.setReview_id(bean.getObject().toString());
                        circleCommentsBean.setId(userMap.get("user_id"));
                        circleCommentsBean.setName(userMap.get("user_nick"));
                        circleCommentsBean.setPic(userMap.get("avatar"));
                        // The text is read from the input box, which still holds the sent text
                        // because it is cleared only after this.
                        circleCommentsBean.setContent(et_sendmessage.getText().toString());
                        circleCommentsBean.setAdd_time(String.valueOf(TimeUtil.getData()));
                        circleCommentsBean.setReply_list(new ArrayList<CircleReplyBean>());

                        listCircleBean.get(position).getReview_list().add(circleCommentsBean);
                        circleListAdapter.setData(listCircleBean);

                        et_sendmessage.setText("");
                        if (mDialog != null) mDialog.dismiss();
                    }

                } else if ("reply_url".equals(net_type)) {
                    RequestReturnBean bean = CircleListJson.analysisData(response.toString());
                    if (HttpUtil.isSuccess(CircleListUI.this, bean.getCode())) {
                        // A reply to a comment has parent id "0" and names the comment's author as
                        // the user replied to.
                        if ("reply_comm".equals(commType)) {
                            if (listCircleBean != null && listCircleBean.size() > 0) {

                                List<CircleCommentsBean> review_list = listCircleBean.get(position).getReview_list();
                                if (review_list != null && review_list.size() > 0) {

                                    CircleCommentsBean circleCommentsBean = review_list.get(reply_comm_position);

                                    CircleReplyBean circleReplyBean = new CircleReplyBean();
                                    circleReplyBean.setReply_id(bean.getObject().toString());
                                    circleReplyBean.setReview_id(circleCommentsBean.getReview_id());
                                    circleReplyBean.setParent_reply_id("0");
                                    circleReplyBean.setContent(et_sendmessage.getText().toString());
                                    circleReplyBean.setSend_user_id(userMap.get("user_id"));
                                    circleReplyBean.setSend_user_name(userMap.get("user_nick"));
                                    circleReplyBean.setSend_user_pic(userMap.get("avatar"));
                                    circleReplyBean.setReply_user_id(circleCommentsBean.getId());
                                    circleReplyBean.setReply_user_name(circleCommentsBean.getName());
                                    circleReplyBean.setReply_user_pic(circleCommentsBean.getPic());
                                    circleReplyBean.setAdd_time(String.valueOf(TimeUtil.getData()));

                                    listCircleBean.get(position).getReview_list().get(reply_comm_position).getReply_list().add(circleReplyBean);
                                }
                                et_sendmessage.setText("");
                                if (mDialog != null) mDialog.dismiss();
                            }
                        } else if ("reply_rep".equals(commType)) {
                            // A reply to a reply takes that reply's id as parent and its sender as
                            // the user replied to, and it goes into the same comment's flat reply
                            // list.
                            CircleReplyBean circleReplyBeanSend = listCircleBean.get(position).getReview_list().get(reply_comm_position).getReply_list().get(reply_rep_position);

                            CircleReplyBean circleReplyBean = new CircleReplyBean();
                            circleReplyBean.setReply_id(bean.getObject().toString());
                            circleReplyBean.setReview_id(circleReplyBeanSend.getReview_id());
                            circleReplyBean.setParent_reply_id(circleReplyBeanSend.getReply_id());
                            circleReplyBean.setContent(et_sendmessage.getText().toString());
                            circleReplyBean.setSend_user_id(userMap.get("user_id"));
                            circleReplyBean.setSend_user_name(userMap.get("user_nick"));
                            circleReplyBean.setSend_user_pic(userMap.get("avatar"));
                            circleReplyBean.setReply_user_id(circleReplyBeanSend.getSend_user_id());
                            circleReplyBean.setReply_user_name(circleReplyBeanSend.getSend_user_name());
                            circleReplyBean.setReply_user_pic(circleReplyBeanSend.getSend_user_pic());
                            circleReplyBean.setAdd_time(String.valueOf(TimeUtil.getData()));

                            listCircleBean.get(position).getReview_list().get(reply_comm_position).getReply_list().add(circleReplyBean);
                        }
                        if (et_sendmessage != null) et_sendmessage.setText("");
                        if (mDialog != null) mDialog.dismiss();
                        // Both reply kinds hand the changed list back to the adapter here.
                        circleListAdapter.setData(listCircleBean);
                    }
                } else if ("delreview_url".equals(net_type)) {
                    RequestReturnBean bean = CircleListJson.analysis(response.toString());
                    if (HttpUtil.isSuccess(CircleListUI.this, bean.getCode())) {
                        // Removes the comment at the stored index. Example: deleting comment 2 of
                        // 5 leaves four, and the old comments 3 and 4 move to indices 2 and 3.
                        listCircleBean.get(position).getReview_list().remove(reply_comm_position);
                        circleListAdapter.setData(listCircleBean);
                    }

                } else if ("delreply_url".equals(net_type)) {
                    RequestReturnBean bean = CircleListJson.analysis(response.toString());
                    if (HttpUtil.isSuccess(CircleListUI.this, bean.getCode())) {
                        listCircleBean.get(position).getReview_list().get(reply_comm_position).getReply_list().remove(reply_rep_position);
                        circleListAdapter.getItem(position);
                        circleListAdapter.setData(listCircleBean);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * 输入框点击事件
     */
    private void initCommBox(View view, String reply_name) {
        // The views of the newest comment dialog are stored in fields, so the click handlers and
        // getNetWorkData always work on the dialog opened last.
        iv_emoticons_normal = (ImageView) view.findViewById(R.id.iv_emoticons_normal);
        iv_set_mode_keyboard = (ImageView) view.findViewById(R.id.iv_set_mode_keyboard);

        edittext_layout = (RelativeLayout) view.findViewById(R.id.edittext_layout);

        et_sendmessage = (EditText) view.findViewById(R.id.et_sendmessage);
        // When replying, the hint becomes "回复" + name + ":", telling the user whom they answer.
        if (!Utils.isEmity(reply_name))
            et_sendmessage.setHint("回复" + reply_name + ":");

        btn_send = (Button) view.findViewById(com.hyphenate.easeui.R.id.btn_send);
        ll_face_container = (LinearLayout) view.findViewById(com.hyphenate.easeui.R.id.ll_face_container);
        expressionViewpager = (ViewPager) view.findViewById(com.hyphenate.easeui.R.id.vPager);
        View.OnClickListener enterBox = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case com.hyphenate.easeui.R.id.btn_send:
                        // Blank text is ignored; sendComm uses the commType set when the dialog
                        // was opened.
                        String s = et_sendmessage.getText().toString();
                        if (Utils.isEmity(s))
                            return;
                        sendComm(s);
                        break;
                    // Switches from keyboard to expression panel: the emoticon icon becomes the
                    // keyboard icon, the panel shows and the soft keyboard is hidden.
                    case R.id.iv_emoticons_normal:
                        iv_emoticons_normal.setVisibility(View.GONE);
                        iv_set_mode_keyboard.setVisibility(View.VISIBLE);
                        ll_face_container.setVisibility(View.VISIBLE);
                        hideKeyboard();
                        break;
                    // Switches back to typing by hiding the panel; it does not open the soft
                    // keyboard itself.
                    case R.id.iv_set_mode_keyboard:
                        iv_emoticons_normal.setVisibility(View.VISIBLE);
                        iv_set_mode_keyboard.setVisibility(View.GONE);
                        ll_face_container.setVisibility(View.GONE);
                        break;
                    // Tapping the input while the panel is open closes the panel and highlights
                    // the input bar.
                    case R.id.et_sendmessage:
                        edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_active);
                        ll_face_container.setVisibility(View.GONE);
                        iv_emoticons_normal.setVisibility(View.VISIBLE);
                        iv_set_mode_keyboard.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        };
        iv_emoticons_normal.setVisibility(View.VISIBLE);
        iv_set_mode_keyboard.setVisibility(View.GONE);
        ll_face_container.setVisibility(View.GONE);
        iv_emoticons_normal.setOnClickListener(enterBox);
        iv_set_mode_keyboard.setOnClickListener(enterBox);
        btn_send.setOnClickListener(enterBox);
        et_sendmessage.setOnClickListener(enterBox);

        et_sendmessage.setFocusable(true);

        // The input bar background follows the field's focus: active while focused, normal
        // otherwise.
        et_sendmessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_active);

                } else {
                    edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_normal);

                }

            }
        });
        // 35 names make two pages: page 1 holds 20 expressions and page 2 holds 15, each followed
        // by a delete key, so 21 and 16 cells.
        reslist = getExpressionRes(35);
        List<View> views = new ArrayList<View>();
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        views.add(gv1);
        views.add(gv2);
        expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
        edittext_layout.requestFocus();

    }

    /**
     * Closes the expression panel if it is open and restores the emoticon icon; when the panel is
     * already hidden nothing changes.
     */
    public void editClick(View view) {
        if (ll_face_container.getVisibility() == View.VISIBLE) {
            ll_face_container.setVisibility(View.GONE);
            iv_emoticons_normal.setVisibility(View.VISIBLE);
            iv_set_mode_keyboard.setVisibility(View.GONE);

        }
    }

    /**
     * Page 1 takes reslist indices 0 to 19 and page 2 takes 20 to the end; both end with the
     * "delete_expression" key.
     */
    private View getGridChildView(int i) {
        View view = View.inflate(this, R.layout.chat_expression_gridview, null);
        MyGridView gv = (MyGridView) view.findViewById(com.hyphenate.easeui.R.id.gridview);
        List<String> list = new ArrayList<String>();
        if (i == 1) {
            List<String> list1 = reslist.subList(0, 20);
            list.addAll(list1);
        } else if (i == 2) {
            list.addAll(reslist.subList(20, reslist.size()));
        }
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell's name is looked up as a public static field of SmileUtils; the field's
                // String value is turned into smiley text and appended. Example: cell "ee_5" reads
                // the field named ee_5.
                String filename = expressionAdapter.getItem(position);
                try {
                    if (filename != "delete_expression") { // 不是删除键，显示表情
                        // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                        Class<?> clz = Class.forName("circle_list.circle_list_1.code.SmileUtils");
                        Field field = clz.getField(filename);
                        et_sendmessage.append(SmileUtils.getSmiledText(CircleListUI.this, (String) field.get(null)));
                    } else { // 删除文字或者表情
                        // Delete key: with text before the cursor, a trailing bracketed token that
                        // SmileUtils knows is removed whole, otherwise one character. Example:
                        // cursor at 9 and the last '[' at 4, so characters 4 to 8 are checked as
                        // one key.
                        if (!TextUtils.isEmpty(et_sendmessage.getText())) {

                            int selectionStart = et_sendmessage.getSelectionStart();// 获取光标的位置
                            // With the cursor at 0 there is nothing before it, so nothing is
                            // deleted.
                            if (selectionStart > 0) {
                                String body = et_sendmessage.getText().toString();
                                String tempStr = body.substring(0, selectionStart);
                                int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                                if (i != -1) {
                                    CharSequence cs = tempStr.substring(i, selectionStart);
                                    if (SmileUtils.containsKey(cs.toString()))
                                        et_sendmessage.getEditableText().delete(i, selectionStart);
                                    else
                                        et_sendmessage.getEditableText().delete(selectionStart - 1, selectionStart);
                                } else {
                                    et_sendmessage.getEditableText().delete(selectionStart - 1, selectionStart);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }

            }
        });
        return view;
    }

    /**
     * Builds "ee_1" to "ee_" + getSum in order; a getSum of 0 or less gives an empty list.
     */
    public List<String> getExpressionRes(int getSum) {
        List<String> reslist = new ArrayList<String>();
        for (int x = 1; x <= getSum; x++) {
            String filename = "ee_" + x;
            reslist.add(filename);
        }
        return reslist;
    }

    /**
     * 隐藏软件盘
     */
    private void hideKeyboard() {
        // Runs only when the window's soft input mode is not STATE_HIDDEN and some view has focus,
        // then asks the input method to hide twice, first with HIDE_NOT_ALWAYS and then with no
        // flags.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Only commType "comment" with a post id goes to the review endpoint; every other case is sent
     * as a reply with the stored review and parent reply ids.
     */
    private void sendComm(String s) {
        if ("comment".equals(commType) && !Utils.isEmity(comm_post_id)) {
            String url = HttpUtil.getOldUrl("/interfaces/bbs/review");
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("access_token", MyConfig.getToken(this));//* (String) token 在身份验证如登录接口中获取
            map.put("post_id", comm_post_id);//* 帖子ID`帖子 id`
            map.put("content", s);//* 内容      `评论内容`
            // net_type is set before getNetWorkData, which copies it, so the response is handled
            // as this request's kind.
            net_type = "review_url";
            getNetWorkData(url, map);
        } else {
            String url = HttpUtil.getOldUrl("/interfaces/bbs/reply");
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("access_token", MyConfig.getToken(this));//* (String) token 在身份验证如登录接口中获取
            map.put("review_id", comm_review_id);//* 评论ID         `评论 id`
            map.put("content", s);//* 内容         `回复内容``
            map.put("parent_reply_id", comm_reply_id);//* 回复ID 0表示无        `父 回复 id`
            net_type = "reply_url";
            getNetWorkData(url, map);
        }
    }

    /**
     * The token travels in the map and the picked file goes in RequestParams under "user_bg".
     */
    private void updateCicleBg() {
        String urlString = HttpUtil.getUrl("/auth/updateUserInfo");
        Map<String, String> map = new HashMap<>();
        map.put("access_token", MyConfig.getToken(this));

        RequestParams params = new RequestParams();
        if (pathList != null && pathList.size() > 0) {
            try {
                // If the file cannot be found, the exception is printed and the request is sent
                // without an image.
                params.put("user_bg", new File(pathList.get(0)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        HttpUtil.post(this, urlString, map, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                RequestReturnBean requestReturnBean = CircleListJson.analysis(response.toString());
                if (HttpUtil.isSuccess(CircleListUI.this, requestReturnBean.getCode())) {
                    // On success the local file path, not a server address, is saved as user_bg,
                    // so setValue loads the picture from the device afterwards.
                    userMap.put("user_bg", pathList.get(0));//保存背景图地址
                    MyConfig.saveUserInfo(CircleListUI.this, userMap);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * 输入框的弹框
     */
    private View showCommentDialog() {
        // The comment box fills the screen width, sits at the bottom and closes on an outside
        // touch; the returned view is passed to initCommBox.
        mDialog = new Dialog(this, R.style.custom_dialog_style);
        View view = View.inflate(this, R.layout.circle_list_1_comm_box_pop, null);
        LinearLayout ll_my_circle_comm_box_pop = (LinearLayout) view.findViewById(R.id.ll_my_circle_comm_box_pop);
        ll_my_circle_comm_box_pop.setOnClickListener(this);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        WindowManager.LayoutParams params = mDialog.getWindow()
                .getAttributes();
        params.width = Constants.width;
        mDialog.getWindow().setAttributes(params);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        return view;
    }

    /**
     * 弹出评论删除菜单
     */
    public void showCommentMemuDialog() {
        mDialog = new Dialog(this, R.style.custom_dialog_style);
        View view = View.inflate(this, R.layout.circle_list_1_comment_del_dialog, null);

        Button btn_comment_del = (Button) view.findViewById(R.id.btn_comment_del);
        btn_comment_del.setOnClickListener(this);

        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        WindowManager.LayoutParams params = mDialog.getWindow()
                .getAttributes();
        // The menu is 80% of the screen width. Example: 1080 pixels gives 1080 - (1080 / 10) * 2 =
        // 864; integer division drops the remainder first.
        params.width = Constants.width - (Constants.width / 10) * 2;
        mDialog.getWindow().setAttributes(params);
    }


    public void showUpdateBgDialog() {
        mDialog = new Dialog(this, R.style.custom_dialog_style);
        View view = View.inflate(this, R.layout.circle_list_1_update_bg_dialog, null);

        TextView tv_update_bg = (TextView) view.findViewById(R.id.tv_update_bg);
        tv_update_bg.setOnClickListener(this);

        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        WindowManager.LayoutParams params = mDialog.getWindow()
                .getAttributes();
        // Same 80% width as the delete menu.
        params.width = Constants.width - (Constants.width / 10) * 2;
        mDialog.getWindow().setAttributes(params);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful selector result with data is used; the header shows the first picked
        // image at once, before the upload finishes.
        if (requestCode == REQUEST_CODE
                && resultCode == RESULT_OK
                && data != null) {
            pathList = data.getStringArrayListExtra("select_result");
            BitmapHelp.loadImg(this, iv_header_bg, pathList.get(0));
            updateCicleBg();
        }
    }

    @Override
    public void callBack(View view) {
        switch (view.getId()) {
            // OK on the delete tip dialog deletes the post at the row index stored by
            // MY_CIRCLE_DEL.
            case R.id.tv_dialog_tip_ok:
                dialogUtil.dismissDialog();
                setLikeAndDelUrl(position, "/interfaces/bbs/del", "bbs_del");
                break;
        }

    }

    /**
     * 加载更多布局
     */
    public void loadingDataWidget() {
        // The footer spinner starts hidden; onScrollStateChanged shows it and getCircleList hides
        // it after a successful page.
        View view = View.inflate(this, R.layout.listview_loadview, null);
        ll_load = (LinearLayout) view.findViewById(R.id.ll_listview_loading);
        ll_load.setVisibility(View.GONE);
        mListView.addFooterView(view);
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        switch (i) {
            case SCROLL_STATE_TOUCH_SCROLL:

                break;
            // Idle and fling both check for the end of the list; touch scrolling does nothing.
            case SCROLL_STATE_IDLE:
            case SCROLL_STATE_FLING:
                if (!isLoad) {
                    int lastVisiblePosition = absListView.getLastVisiblePosition();
                    int count = absListView.getCount();
                    // getCount includes the header and the footer, so the end is reached when the
                    // footer is the last visible item. Example: 15 rows make 17 items, and last
                    // visible position 16 starts a load-more.
                    if (lastVisiblePosition == count - 1) {
                        mListView.setSelection(lastVisiblePosition);
                        ll_load.setVisibility(View.VISIBLE);
                        isLoad = true;
                        loadMore();
                    }
                }
                break;
        }
    }
}
