/*
 * Builds a withdrawal form: the user picks a payout method and a fixed amount from two bottom
 * pop-ups, enters an account (and a real name for 支付宝), and submits through
 * MyplatformApi.SendWithDrawCash. onCreate inflates the root form, then onCreateView runs
 * InitEvent before InitFirstView and InitView, because those two use the widgets and pop-up
 * content views that InitEvent looks up. The text shown in withdraw_way doubles as the selected
 * method: onClick reads it to pick payway and decide which fields to check. A reply that parses
 * stores the method under the "way" preference, so InitFirstView preselects it next time.
 */
package com.bravonor.wealth.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bravonor.wealth.R;
import com.bravonor.wealth.api.MyplatformApi;
import com.bravonor.wealth.interfaces.Callback;
import com.bravonor.wealth.utils.ChangeCodeUtils;
import com.bravonor.wealth.utils.HideSoftInputUtils;
import com.bravonor.wealth.utils.SetHeadImageUtils;
import com.bravonor.wealth.utils.ToastUtils;
import com.bravonor.wealth.utils.sharePreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the form and for every item in both pop-ups, and
 * dispatches on view id in onClick.
 */
public class WithDrawCashFragment extends Fragment implements View.OnClickListener {
    private Activity activity;
    private String uid;
    private PopupWindow WayWindow;
    private View WayView;
    private View CountView;
    private PopupWindow CountWindow;
    private TextView way_zhifubao,way_wechat,way_cancle;
    private TextView count_cancle,count_one,count_two;
    private TextView withdraw_way,withdraw_count;
    private LinearLayout ll_realname;
    private EditText et_realname,et_card_num;
    private TextView card_num;
    private Button button_withdrawcash;
    /**
     * Request fields filled in onClick just before WithdrawCashSend; the account fields of the
     * method not chosen are sent as empty strings.
     */
    private String payway,realname,alipay,weixin;
    /**
     * Centered progress pop-up shown while the withdrawal request is in flight.
     */
    private PopupWindow pop;
    /**
     * Root form view, inflated once in onCreate and returned unchanged from onCreateView.
     */
    private View view;
    // 系统重建页面时用，activity和uid在onCreate里取
    public WithDrawCashFragment() {
    }

    /**
     * onCreate overwrites both fields from getActivity() and the "userid" preference, so the
     * arguments given here do not last past onCreate.
     */
    public WithDrawCashFragment(Activity activity, String uid) {
        this.activity=activity;
        this.uid=uid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        uid = sharePreference.getStringSharePreferences(activity, "userid");
        // Inflated with no parent, so the form exists before onCreateView and can be returned from
        // it as is.
        view =View.inflate(activity,R.layout.withdraw_cash_one,null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // InitEvent must run first: InitFirstView touches withdraw_way, ll_realname and card_num,
        // and InitView wraps WayView and CountView, all of which InitEvent sets.
        InitEvent();
        InitFirstView();
        InitView();
        return view;
    }

    public void InitEvent()
    {
        button_withdrawcash= (Button) view.findViewById(R.id.button_withdrawcash);
        button_withdrawcash.setOnClickListener(this);
        et_card_num= (EditText) view.findViewById(R.id.et_card_num);
        et_realname= (EditText) view.findViewById(R.id.et_realname);
        card_num= (TextView) view.findViewById(R.id.card_num);
        // The pop-up contents are inflated apart from the form so that InitView can give each one
        // its own PopupWindow.
        WayView =View.inflate(activity,R.layout.withdraw_cash_way,null);
        way_zhifubao= (TextView) WayView.findViewById(R.id.way_zhifubao);
        way_wechat= (TextView) WayView.findViewById(R.id.way_wechat);
        way_cancle= (TextView) WayView.findViewById(R.id.way_cancel);
        ll_realname= (LinearLayout) view.findViewById(R.id.ll_realname);
        withdraw_way= (TextView) view.findViewById(R.id.withdraw_way);
        withdraw_count= (TextView) view.findViewById(R.id.withdraw_count);
        withdraw_count.setOnClickListener(this);
        withdraw_way.setOnClickListener(this);
        way_zhifubao.setOnClickListener(this);
        way_wechat.setOnClickListener(this);
        way_cancle.setOnClickListener(this);
        CountView =View.inflate(activity,R.layout.withdraw_cash_count,null);
        count_one= (TextView) CountView.findViewById(R.id.count_one);
        count_two= (TextView) CountView.findViewById(R.id.count_two);
        count_cancle= (TextView) CountView.findViewById(R.id.count_cancle);
        count_one.setOnClickListener(this);
        count_two.setOnClickListener(this);
        count_cancle.setOnClickListener(this);
        // The third and fourth amount items are looked up only to attach the listener, and onClick
        // tells them apart by id.
        CountView.findViewById(R.id.count_three).setOnClickListener(this);
        CountView.findViewById(R.id.count_four).setOnClickListener(this);
    }


    public void InitView()
    {
        //微信支付宝选择Dialog
        WayWindow=new PopupWindow(WayView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WayWindow.setFocusable(true);
        WayWindow.setOutsideTouchable(true);
        // An empty background drawable is set so that touches outside the window can dismiss it.
        WayWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        WayWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full brightness after showWayDialog dimmed it to 0.7, however the
                // pop-up closes.
                SetHeadImageUtils.backgroundAlpha(activity, 1f);
            }
        });
        //进度条Dialog
        View popView=View.inflate(activity,R.layout.progressbar_popxml,null);
        pop=new PopupWindow(popView,WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        // Not outside-touchable, so the progress pop-up stays until a request callback dismisses
        // it.
        pop.setOutsideTouchable(false);

        //提现金额选择Dialog
        CountWindow=new PopupWindow(CountView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        CountWindow.setFocusable(true);
        CountWindow.setOutsideTouchable(true);
        CountWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        CountWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SetHeadImageUtils.backgroundAlpha(activity, 1f);
            }
        });

    }

    /**
     * Defaults to 微信, then applies the saved "way" preference: "0" keeps 微信, "1" switches to 支付宝
     * and shows the real-name row, and any other or missing value leaves the default.
     */
    public void InitFirstView(){
        withdraw_way.setText("微信");
        ll_realname.setVisibility(View.GONE);
        et_card_num.setHint("请输入微信账号");
        card_num.setText("微信账号");
         if ("0".equals(sharePreference.getStringSharePreferences(activity,"way"))){
            withdraw_way.setText("微信");
            ll_realname.setVisibility(View.GONE);
            card_num.setText("微信账号");
        }else if ("1".equals(sharePreference.getStringSharePreferences(activity,"way"))){
            withdraw_way.setText("支付宝");
            ll_realname.setVisibility(View.VISIBLE);
            card_num.setText("支付宝账号");
            et_card_num.setHint("请输入支付宝账号");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.count_one:
                CountWindow.dismiss();
                // The chosen amount lives only in withdraw_count's text and is sent as that string
                // by WithdrawCashSend.
                withdraw_count.setText("20");
                break;
            case R.id.count_two:
                CountWindow.dismiss();
                withdraw_count.setText("30");
                break;
            case R.id.count_three:
                CountWindow.dismiss();
                withdraw_count.setText("50");
                break;
            case R.id.count_four:
                CountWindow.dismiss();
                withdraw_count.setText("100");
                break;
            case R.id.count_cancle:
                CountWindow.dismiss();
                break;
            case R.id.withdraw_way:
                showWayDialog();
                // Hides any keyboard that the account fields opened while the pop-up is up.
                HideSoftInputUtils.HideSoftInput(activity);
                break;
            case R.id.withdraw_count:
                showCountDialog();
                HideSoftInputUtils.HideSoftInput(activity);
                break;
            case R.id.button_withdrawcash:
                // Any label other than 微信 counts as 支付宝: payway "2" sends the account as weixin,
                // and payway "1" sends it as alipay together with realname.
                if (withdraw_way.getText().toString().equals("微信")){
                    payway="2";
                    alipay="";
                    realname="";
                    weixin=et_card_num.getText().toString();
                }else {
                    payway="1";
                    alipay=et_card_num.getText().toString();
                    realname=et_realname.getText().toString();
                    weixin="";
                }
                if (withdraw_way.getText().toString().equals("微信")){
                    // The account must be non-empty, and withdraw_count must no longer show its
                    // placeholder 选择提现金额, which means an amount was picked. 支付宝 also needs a real
                    // name. Input of only spaces passes these checks.
                    if ("".equals(et_card_num.getText().toString()) || ("选择提现金额").equals(withdraw_count.getText().toString()))
                    {
                        ToastUtils.showToast(activity,"请确认信息",Toast.LENGTH_SHORT);
                    }else{
                        WithdrawCashSend();
                    }
                }else{
                    if ("".equals(et_card_num.getText().toString()) || "".equals(et_realname.getText().toString()) || ("选择提现金额").equals(withdraw_count.getText().toString()))
                    {
                        ToastUtils.showToast(activity,"请确认信息",Toast.LENGTH_SHORT);
                    }else{
                        WithdrawCashSend();
                    }
                }

                break;

            case R.id.way_zhifubao:
                // Switching method only relabels the form; text already typed in et_card_num is
                // kept.
                ll_realname.setVisibility(View.VISIBLE);
                WayWindow.dismiss();
                withdraw_way.setText("支付宝");
                card_num.setText("支付宝账号");
                et_card_num.setHint("请输入支付宝账号");
                break;
            case R.id.way_wechat:
                ll_realname.setVisibility(View.GONE);
                WayWindow.dismiss();
                withdraw_way.setText("微信");
                card_num.setText("微信账号");
                et_card_num.setHint("请输入微信账号");
                break;
            case R.id.way_cancel:
                WayWindow.dismiss();
                break;
        }
    }


    //金额Dialog
    public void showCountDialog() {
        // Anchored at the form's ll_withdraw_one with bottom gravity; the activity stays dimmed to
        // 0.7 until the dismiss listener restores 1.
        CountWindow.setAnimationStyle(R.style.popWindow_animation);
        CountWindow.showAtLocation((View) view.findViewById(R.id.ll_withdraw_one), Gravity.BOTTOM, 0, 0);
        SetHeadImageUtils.backgroundAlpha(activity, 0.7f);
    }

    //提现方式Dialog
    public void showWayDialog() {
        WayWindow.setAnimationStyle(R.style.popWindow_animation);
        WayWindow.showAtLocation((View) view.findViewById(R.id.ll_withdraw_one), Gravity.BOTTOM, 0, 0);
        SetHeadImageUtils.backgroundAlpha(activity, 0.7f);
    }

    //提交提现请求
    public void WithdrawCashSend()
    {
        // Shows the progress pop-up and makes the submit button unclickable so a second tap cannot
        // send a duplicate request; every callback path makes it clickable again and dismisses the
        // pop-up.
        pop.showAtLocation((View) activity.findViewById(R.id.ll_withdraw_one), Gravity.CENTER, 0, 0);
        SetHeadImageUtils.backgroundAlpha(activity, 0.7f);
        button_withdrawcash.setClickable(false);
        // The amount is the chosen item's text, for example "50" after count_three.
        MyplatformApi.SendWithDrawCash(uid, payway, withdraw_count.getText().toString(), alipay, realname, weixin, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                // The method is saved on any reply before state is checked, so even a rejected
                // request becomes next time's default.
                if (withdraw_way.getText().toString().equals("微信")){
                    sharePreference.putStringSharePreferences(activity,"way","0");
                }else{
                    sharePreference.putStringSharePreferences(activity,"way","1");
                }
                try {

                    JSONObject jsonObject=new JSONObject(result);
                    // State "1" means success: show the decoded message and finish the host
                    // activity. Any other state only shows the message and leaves the form for
                    // correction.
                    if ("1".equals(jsonObject.getString("state"))){
                        ToastUtils.showToast(activity, ChangeCodeUtils.changeCode(jsonObject.getString("message")), Toast.LENGTH_SHORT);
                        activity.finish();
                    }else{
                        ToastUtils.showToast(activity, ChangeCodeUtils.changeCode(jsonObject.getString("message")), Toast.LENGTH_SHORT);
                    }
                    pop.dismiss();
                    SetHeadImageUtils.backgroundAlpha(activity, 1f);
                    button_withdrawcash.setClickable(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    button_withdrawcash.setClickable(true);
                    pop.dismiss();
                    SetHeadImageUtils.backgroundAlpha(activity, 1f);
                }
            }
            @Override
            public void onFail(int errorCode) {
                button_withdrawcash.setClickable(true);
                pop.dismiss();
                SetHeadImageUtils.backgroundAlpha(activity, 1f);
            }
        });
    }
}
