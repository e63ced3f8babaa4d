/*
 * Shows one maintenance booking handed over in the launching Intent and lets the shop move it
 * between status codes "0" (not accepted), "1" (accepted), "2" (finished), "3" (arrived) and "4"
 * (cancelled), or change its appointment time. onCreate runs initView, which binds the views and
 * routes clicks, before initData, which fills the text fields and picks the starting layout from
 * the status extra. Each status button opens a confirm dialog, which calls handleAction;
 * handleAction posts the new status to the "bespeakOk" endpoint and calls changeView only when the
 * reply's head status equals Config.STATUS_SUCCESS. The edit icon opens a date and time picker,
 * and submitToService posts the picked time to the same endpoint.
 */
package net.mirerex.cheyouyoushop.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.text.SimpleDateFormat;

import net.zalvozo.cheyouyoushop.Config;
import net.mirerex.cheyouyoushop.R;
import net.mirerex.cheyouyoushop.domain.HandleInfo;
import net.mirerex.cheyouyoushop.utils.DialogUtils;
import net.mirerex.cheyouyoushop.utils.HttpHelper;
import net.mirerex.cheyouyoushop.utils.JsonUtils;
import net.mirerex.cheyouyoushop.utils.SPUtils;
import net.mirerex.cheyouyoushop.utils.ToastUtils;
import net.mirerex.cheyouyoushop.utils.UIUtils;

import org.json.JSONObject;

/**
 * Acts as the click listener for every action button, so onClick tells them apart by view id.
 */
public class MaintainDetailActivity extends BaseActivity implements View.OnClickListener {

    /** 标题栏的文本 */
    private TextView mTitle;

    /**
     * Status code read from the "maintain_type" extra; initData compares it with "0" to "4", and
     * any other value leaves the layout defaults.
     */
    private String mHandleStatus;
    private TextView mAccept;
    private RelativeLayout mDeal;
    private RelativeLayout mUnArrived;
    private ImageView mBack;
    private TextView mArrived;
    private TextView mFinishAccept;
    private TextView mCancleAccept;
    private TextView mAddTime;
    private TextView mArriverTime;
    private TextView mAppointTime;
    private RelativeLayout mArrivedTime;
    private View mDivider;
    private ImageView mEditor;
    private TextView mAppointDate;
    private TextView mCancleMaintain;
    private HandleInfo mHandleInfo;
    private TextView mUserName;
    private TextView mPhone;
    private TextView mCarType;
    private TextView mKilometers;
    /**
     * Login token read from shared preferences, sent in every request; it falls back to an empty
     * string when none is stored.
     */
    private String token;
    /**
     * Booking id from the "id" extra, sent with every status change so the server knows which
     * booking to update.
     */
    private String mId;
    /**
     * newDate and newTime keep the last values confirmed in the picker dialog; submitToService
     * receives them again as parameters.
     */
    private String newDate;
    private String newTime;
    /**
     * Static date pattern for the picker value, producing the yyyy-MM-dd part of the "uptime"
     * field.
     */
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * initView must run first, because initData writes into the views it looks up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Needs the "HandleInfo" and "maintain_type" extras; without either, the calls below on
     * mHandleInfo or mHandleStatus throw NullPointerException.
     */
    private void initData() {
        Intent mIntent = getIntent();

        token = (String) SPUtils.get(UIUtils.getContext() , "token" ,"");
        mHandleInfo = (HandleInfo) mIntent.getSerializableExtra("HandleInfo");
        mHandleStatus = mIntent.getStringExtra("maintain_type");

        mId = getIntent().getStringExtra("id");

        // All text comes from the passed HandleInfo as it stands, with no reformatting; the car
        // number becomes the title bar text.
        mAddTime.setText(mHandleInfo.getADD_TIME());
        mAppointDate.setText(mHandleInfo.getARRVICE_TIME());
        mArriverTime.setText(mHandleInfo.getORDER_TIME());

        mUserName.setText(mHandleInfo.getNAME());
        mPhone.setText(mHandleInfo.getPHONE());
        mCarType.setText(mHandleInfo.getCAR_NAME());

        mKilometers.setText(mHandleInfo.getKM());
        mTitle.setText(mHandleInfo.getCARNUM());
        // The status string picks one layout method, the same ones changeView uses after a
        // successful server update.
        if (mHandleStatus.equals("0")) {// 未受理
            mAccept.setVisibility(View.VISIBLE);
        }else if(mHandleStatus.equals("1")) {// 已接受
            setAcceptedView();

        }else if(mHandleStatus.equals("2")) {// 已完成
            setFinishedView();

        }else if (mHandleStatus.equals("3")) {// 已到店
            setArrivedView();

        }else if (mHandleStatus.equals("4")) {// 已取消
            // At load time a cancelled booking only hides the accept button, while
            // setCanceledView, used after a live cancel, hides more views.
            mAccept.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the layout first, since each findViewById below depends on it; the back button and
     * title are found inside the included title bar.
     */
    private void initView() {
        setContentView(R.layout.activity_maintain_detail);
        mBack = (ImageView) findViewById(R.id.title).findViewById(R.id.btn_back);
        mTitle = (TextView) findViewById(R.id.title).findViewById(R.id.title_text);
        mAccept = (TextView) findViewById(R.id.accept);
        mArrived = (TextView) findViewById(R.id.arrived);
        mDeal = (RelativeLayout) findViewById(R.id.deal_info);
        mUnArrived = (RelativeLayout) findViewById(R.id.unarrived);
        mArrivedTime = (RelativeLayout) findViewById(R.id.ll_time);
        mFinishAccept = (TextView) findViewById(R.id.finish_accept);
        mCancleAccept = (TextView) findViewById(R.id.cancle);
        mAddTime = (TextView) findViewById(R.id.date);
        mArriverTime = (TextView) findViewById(R.id.arriver_date);
        mDivider = findViewById(R.id.divider2);
        mEditor = (ImageView) findViewById(R.id.iv_editor);
        mCancleMaintain = (TextView) findViewById(R.id.cancle_maintain);
        mAppointDate = (TextView) findViewById(R.id.appoint_date);

        mUserName = (TextView) findViewById(R.id.user_name);
        mPhone = (TextView) findViewById(R.id.phone_number);
        mCarType = (TextView) findViewById(R.id.car_type);
        mKilometers = (TextView) findViewById(R.id.mileage);

        // Each action button shares this activity's onClick, so a new button needs both a listener
        // here and a case there.
        mAccept.setOnClickListener(this);
        mFinishAccept.setOnClickListener(this);
        mCancleAccept.setOnClickListener(this);
        mArrived.setOnClickListener(this);
        mEditor.setOnClickListener(this);
        mCancleMaintain.setOnClickListener(this);

        mBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Two ids, cancle_maintain and cancle, both lead to the same cancel confirmation that sends
     * status "4".
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_editor:
                changeDateAndTime();
                break;
            case R.id.accept://接受
                onAccept();
                break;
            case R.id.arrived://到店
                onArrived();
                break;
            case R.id.cancle_maintain://取消维护
                onCencelAccept();
                break;
            case R.id.finish_accept://完成预约
                onFinishAccept();
                break;
            case R.id.cancle://取消预约
                onCencelAccept();
                break;
        }
    }

    /**
     * Arrived state: every action button and the edit icon are hidden, and the unarrived panel,
     * divider and arrival time row are shown.
     */
    private void setArrivedView() {
        mCancleAccept.setVisibility(View.GONE);
        mFinishAccept.setVisibility(View.GONE);
        mAccept.setVisibility(View.GONE);
        mArrived.setVisibility(View.GONE);

        mEditor.setVisibility(View.GONE);
        mUnArrived.setVisibility(View.VISIBLE);
        mDivider.setVisibility(View.VISIBLE);

        mCancleMaintain.setVisibility(View.GONE);
        mArrivedTime.setVisibility(View.VISIBLE);
    }

    private void onArrived() {
        showConfirmDialog("确定已到店？" , "3");
    }

    private void onCencelAccept() {
        showConfirmDialog("确定取消预约？", "4");
    }

    /**
     * message is the question shown; handleAction is the status code to send once the user taps
     * the positive button.
     */
    private void showConfirmDialog(String message ,final String handleAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = View.inflate(this, R.layout.dialog_remind, null);

        TextView mRemindContent = (TextView) v.findViewById(R.id.remind_content);
        mRemindContent.setText(message);
        // Adds 30 pixels above and below the question so it doesn't touch the dialog edges.
        mRemindContent.setPadding(0, 30 , 0 , 30);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The layout changes only once the server has stored the action: handleAction
                // applies it through changeView when the server returns 200.
                if ("2".equals(handleAction)) {
                    handleAction("2");
                }else if ("3".equals(handleAction)) {
                    handleAction("3");
                }else if ("4".equals(handleAction)) {
                    handleAction("4");
                }else {// 接受
                    // Every code other than "2", "3" and "4" sends "1"; the callers in this
                    // activity pass only "1" to "4".
                    handleAction("1");
                }
            }
        });

        // The negative button has an empty listener, so tapping it only closes the dialog and
        // sends nothing.
        builder.setNegativeButton("我点错了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setView(v);
        builder.create().show();
    }

    private void onFinishAccept() {
        showConfirmDialog("确定完成预约？" ,"2");
    }

    private void onAccept() {
        showConfirmDialog("确定接受预约？" , "1");
    }

    /**
     * Posts token, booking id and new status to "bespeakOk"; the layout follows only after a reply
     * with the success head code.
     */
    private void handleAction(final String actionStatus) {
        JSONObject requestJsonBody = JsonUtils.makeJson("token" ,token ,"id" , mId , "status" ,actionStatus);

        HttpHelper.sendPost("bespeakOk", requestJsonBody, new HttpHelper.SuccessCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> responseResult) {
                String result = responseResult.result;
                int headStatusCode = JsonUtils.getHeadStatusCode(result);
                // For example, confirming "确定已到店？" sends "3", and a success reply leads to
                // setArrivedView through changeView.
                if (Config.STATUS_SUCCESS == headStatusCode) {
                    changeView(actionStatus);
                }else{
                    // On a non-200 reply the server's own message is shown and the layout is not
                    // changed.
                    ToastUtils.showSafeTost(UIUtils.getContext(),JsonUtils.getMsg(result));
                }
            }
        }, new HttpHelper.FailureCallBack() {
            // On a network failure the layout stays as it was and a generic network message is
            // shown.
            @Override
            public void onFailure(HttpException e, String msg) {
                ToastUtils.showToast(UIUtils.getContext(), UIUtils.getString(R.string.net_problem));
            }
        });
    }

    /**
     * 根据请求的结果进行界面的改变
     * @param actionStatus
     */
    protected void changeView(String actionStatus) {
        // The status string is parsed to an int; codes outside 1 to 4 match no case, so the layout
        // stays unchanged.
        switch (Integer.parseInt(actionStatus)) {
            case 1:
                setAcceptedView();
                break;
            case 2:
                setFinishedView();
                break;
            case 3:
                setArrivedView();
                break;
            case 4:
                setCanceledView();
                break;
        }
    }

    /**
     * Hides every action button, the edit icon and the unarrived panel, leaving only the booking
     * details visible.
     */
    private void setCanceledView() {
        mEditor.setVisibility(View.GONE);
        mCancleAccept.setVisibility(View.GONE);
        mFinishAccept.setVisibility(View.GONE);
        mAccept.setVisibility(View.GONE);
        mCancleMaintain.setVisibility(View.GONE);
        mUnArrived.setVisibility(View.GONE);
    }

    /**
     * Finished state hides the edit icon, cancel and finish buttons and shows the unarrived panel;
     * other views keep their current visibility.
     */
    private void setFinishedView() {
        mEditor.setVisibility(View.GONE);
        mCancleAccept.setVisibility(View.GONE);
        mFinishAccept.setVisibility(View.GONE);

        mUnArrived.setVisibility(View.VISIBLE);
    }

    /**
     * 已接受界面
     */
    private void setAcceptedView() {
        // Accepted state swaps the accept button for the deal panel and shows the edit icon, so
        // the booking can be rescheduled.
        mAccept.setVisibility(View.GONE);
        mDeal.setVisibility(View.VISIBLE);
        mEditor.setVisibility(View.VISIBLE);// 编辑按钮显示
    }

    /**
     * Opens the picker for the booking's appointment; a successful reply writes the new date and
     * time into mAppointDate.
     */
    private void changeDateAndTime(){
        showDateTimePickerDialog(this,mAppointDate,mAppointTime);
    }

    private void showDateTimePickerDialog(Context context, final TextView dateView , final TextView timeView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_date_time_picker, null);

        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        // A 24-hour picker gives hours 0 to 23, matching the HH part of the string sent.
        timePicker.setIs24HourView(true);

        builder.setView(view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                 // The date is read from the picker's calendar view in milliseconds and formatted
                 // with the shared yyyy-MM-dd pattern.
                 newDate = format.format(datePicker.getCalendarView().getDate());
                 // Hour and minute are zero-padded to HH:mm, as the app's other times, so 9:05 is
                 // sent and shown as "09:05".
                 newTime = String.format("%02d:%02d", timePicker.getCurrentHour(),
                        timePicker.getCurrentMinute());

                // Rescheduling is sent with status "1", the accepted code, together with the new
                // time.
                submitToService("1" , newDate , newTime);
            }
        });

        builder.setNegativeButton("取消" , null);
        AlertDialog dialog = builder.create();
        // Tapping outside does not close the dialog, so it ends only through confirm or cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * A progress dialog is shown until the request ends; each callback path dismisses it first.
     */
    protected void submitToService(final String actionStatus, final String newDate, final String newTime) {
        DialogUtils.showProcessDialog(this, "提交中...");
        // The "uptime" value is the picked date and time joined by one space, in the form
        // yyyy-MM-dd HH:mm, for example a date followed by " 09:05".
        JSONObject requestJsonBody = JsonUtils.makeJson("token" ,token ,"id" , mId , "status" ,actionStatus , "uptime" , newDate + " " + newTime);
        HttpHelper.sendPost("bespeakOk", requestJsonBody, new HttpHelper.SuccessCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> responseResult) {
                DialogUtils.dismissProcessDialog();
                String result = responseResult.result;
                int headStatusCode = JsonUtils.getHeadStatusCode(result);
                // On success the appointment text is replaced with the submitted value; any other
                // head code only closes the progress dialog and shows no message.
                if (Config.STATUS_SUCCESS == headStatusCode) {
                    ToastUtils.showSafeTost(UIUtils.getContext(),"修改成功");
                    mAppointDate.setText(newDate + " " + newTime );
                }
            }
        }, new HttpHelper.FailureCallBack() {
            // On a network failure the appointment text stays unchanged and the network problem
            // string is shown.
            @Override
            public void onFailure(HttpException e, String msg) {
                DialogUtils.dismissProcessDialog();
                ToastUtils.showSafeTost(UIUtils.getContext() , UIUtils.getResource().getString(R.string.net_problem));

            }
        });
    }
}
