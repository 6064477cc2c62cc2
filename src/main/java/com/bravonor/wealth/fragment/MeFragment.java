/*
 * Shows the user's profile header and a menu of rows, and opens the next screen only when a
 * non-empty "userid" preference marks the user as logged in. onCreate inflates the layout once and
 * wires it with InitEvent, InitClick and InitView, in that order. onResume redraws the header
 * through InformationShow. A single onClick handles every row and both popup buttons. Logging out
 * writes an empty "userid", redraws the header in its logged-out form and sends the
 * "com.wealth.unlogin" broadcast.
 */
package com.bravonor.wealth.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bravonor.wealth.R;
import com.bravonor.wealth.activity.AdviceActivity;
import com.bravonor.wealth.activity.BalanceRankActivity;
import com.bravonor.wealth.activity.FanceActivity;
import com.bravonor.wealth.activity.InComeActivity;
import com.bravonor.wealth.activity.InviteActivity;
import com.bravonor.wealth.activity.LoginActivity;
import com.bravonor.wealth.activity.RecommendActivity;
import com.bravonor.wealth.activity.UserFootActivity;
import com.bravonor.wealth.activity.UserInformationaActivity;
import com.bravonor.wealth.activity.UserTeachActivity;
import com.bravonor.wealth.activity.WithdrawCashActivity;
import com.bravonor.wealth.global.GlobalConstants;
import com.bravonor.wealth.utils.ChangePicture;
import com.bravonor.wealth.utils.PhotoRound;
import com.bravonor.wealth.utils.SetHeadImageUtils;
import com.bravonor.wealth.utils.ToastUtils;
import com.bravonor.wealth.utils.sharePreference;

/**
 * The fragment is its own click listener, so each row, the logout button and the two popup buttons
 * all reach the one switch in onClick.
 */
public class MeFragment extends Fragment implements View.OnClickListener
{

    /**
     * Inflated once in onCreate with no parent; every findViewById here searches it, and
     * onCreateView returns this same instance.
     */
    private View view;
    private ImageView iv_head_image;
    private LinearLayout ll_usermessage;
    /**
     * Reused for each navigation and for the logout broadcast; it keeps only the most recent
     * Intent.
     */
    private Intent intent;
    private TextView tv_username;
    /**
     * Set by the one-argument constructor but always replaced by getActivity() in onCreate, so
     * every later use goes through that value.
     */
    private Activity activity;
    private TextView tv_content;
    private TextView tv_context_user;
    private LinearLayout ll_receive;
    private LinearLayout ll_suggest;
    private LinearLayout ll_left;
    private LinearLayout ll_downline;
    private LinearLayout ll_money_center;
    private LinearLayout ll_invite;
    private LinearLayout ll_describe;
    private TextView tv_version;
    private Button button_unlogin;
    /**
     * Built in InitView; button_unlogin shows it, and cancle_unlogin and sure_unlogin dismiss it.
     */
    private PopupWindow popupWindow;

    // 系统重建页面时用，activity在onCreate里取
    public MeFragment()
    {
    }

    /**
     * Whatever is passed here is overwritten in onCreate, so this argument has no effect after
     * creation.
     */
    public MeFragment(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        activity = getActivity();
        // The tree is built here rather than in onCreateView, so the fields below exist before the
        // first onCreateView or onResume call.
        view = View.inflate( activity, R.layout.fragment_me, null );
        // InitEvent must run before InitClick, because InitClick dereferences the fields that
        // InitEvent assigns; InitView only builds the popup.
        InitEvent();
        InitClick();
        InitView();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // This only ever shows the button. InformationShow hides it when logged out.
        if ( !"".equals( sharePreference.getStringSharePreferences( activity, "userid" ) ) )
        {
            button_unlogin.setVisibility( View.VISIBLE );
        }
        return view;
    }

    public void InitView()
    {
        // The popup's two buttons are handled by this fragment's onClick, as the cancle_unlogin
        // and sure_unlogin cases.
        View popView = View.inflate( activity, R.layout.unlogin_pop, null );
        popView.findViewById( R.id.cancle_unlogin ).setOnClickListener( this );
        popView.findViewById( R.id.sure_unlogin ).setOnClickListener( this );
        // Sized to its content; it is shown centered in onClick.
        popupWindow = new PopupWindow( popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        popupWindow.setFocusable( true );
        popupWindow.setOutsideTouchable( false );
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every return to this fragment, so preference changes made while another screen
        // was on top (login, profile edits, logout) show up here.
        InformationShow();
    }

    /**
     * Fills the header from stored preferences. The logged-out branch also hides the logout button.
     */
    public void InformationShow()
    {
        // An empty "userid" is the only logged-out test in this class; sure_unlogin writes exactly
        // that value.
        if ( "".equals( sharePreference.getStringSharePreferences( activity, "userid" ) ) )
        {
            iv_head_image.setImageBitmap( BitmapFactory.decodeResource( activity.getResources(), R.drawable.headimage ) );
            tv_username.setText( "立即登录" );
            tv_content.setVisibility( View.GONE );
            tv_context_user.setText( "登录后推荐内容，赚取广告分成" );
            button_unlogin.setVisibility( View.GONE );
        }
        else
        {
            tv_username.setText( sharePreference.getStringSharePreferences( activity, "realname" ) );
            tv_content.setVisibility( View.VISIBLE );
            tv_content.setText( sharePreference.getStringSharePreferences( activity, "introduction" ) );
            tv_context_user.setText( "简介：" );
            // With no stored "headimage", the ImageView keeps whatever bitmap it already shows,
            // such as the default set by an earlier logged-out pass.
            if ( !"".equals( sharePreference.getStringSharePreferences( activity, "headimage" ) ) )
            {
                // The stored "headimage" string is turned into a bitmap and cropped round; the
                // size argument scales with screen width, for example 1080 / 8 = 135.
                iv_head_image
                        .setImageBitmap( PhotoRound.getCroppedRoundBitmap( ChangePicture.getBitmap( sharePreference
                                .getStringSharePreferences( activity, "headimage" ) ), GlobalConstants.width / 8 ) );
            }
            button_unlogin.setVisibility( View.VISIBLE );
        }

    }

    public void InitEvent()
    {
        // Relies on view from onCreate; a missing id in fragment_me would leave a null field and
        // fail on first use.
        iv_head_image = (ImageView) view.findViewById( R.id.iv_head_image );
        ll_usermessage = (LinearLayout) view.findViewById( R.id.ll_usermessage );
        tv_username = (TextView) view.findViewById( R.id.tv_username );
        tv_content = (TextView) view.findViewById( R.id.tv_content );
        tv_context_user = (TextView) view.findViewById( R.id.tv_context_user );
        ll_receive = (LinearLayout) view.findViewById( R.id.ll_receive );
        ll_suggest = (LinearLayout) view.findViewById( R.id.ll_suggest );
        ll_left = (LinearLayout) view.findViewById( R.id.ll_left );
        ll_downline = (LinearLayout) view.findViewById( R.id.ll_downline );
        ll_money_center = (LinearLayout) view.findViewById( R.id.ll_money_center );
        ll_invite = (LinearLayout) view.findViewById( R.id.ll_invite );
        ll_describe = (LinearLayout) view.findViewById( R.id.ll_describe );
        tv_version = (TextView) view.findViewById( R.id.tv_version );
        // Set once at creation; a change to versionName later is not reflected.
        tv_version.setText( GlobalConstants.versionName );
        button_unlogin = (Button) view.findViewById( R.id.button_unlogin );
        // The logout button gets its listener here, not in InitClick.
        button_unlogin.setOnClickListener( this );
    }

    public void InitClick()
    {
        ll_usermessage.setOnClickListener( this );
        ll_receive.setOnClickListener( this );
        ll_suggest.setOnClickListener( this );
        ll_left.setOnClickListener( this );
        ll_downline.setOnClickListener( this );
        ll_money_center.setOnClickListener( this );
        ll_invite.setOnClickListener( this );
        ll_describe.setOnClickListener( this );
        // These two rows are not kept in fields; their clicks are still told apart by id in
        // onClick.
        view.findViewById( R.id.ll_advice ).setOnClickListener( this );
        view.findViewById( R.id.ll_saw ).setOnClickListener( this );
    }

    @Override
    public void onClick( View v )
    {
        // Every row case except ll_usermessage follows one rule: with a non-empty userid it starts
        // its activity, otherwise it only shows the "please log in" toast.
        switch ( v.getId() )
        {
            case R.id.ll_advice:
                if ( !"".equals( sharePreference.getStringSharePreferences( activity, "userid" ) ) )
                {
                    intent = new Intent( activity, AdviceActivity.class );
                    startActivity( intent );
                }
                else
                {
                    ToastUtils.showToast( activity, "您未登录，请先登录", Toast.LENGTH_SHORT );
                }
                break;
            // The header row never shows the toast: logged out it opens LoginActivity, logged in
            // it opens the profile screen.
            case R.id.ll_usermessage:
                if ( "".equals( sharePreference.getStringSharePreferences( activity, "userid" ) ) )
                {
                    intent = new Intent( activity, LoginActivity.class );
                    startActivity( intent );

                }
                else
                {
                    intent = new Intent( activity, UserInformationaActivity.class );
                    startActivity( intent );
                }

                break;
            case R.id.ll_receive:
                if ( !"".equals( sharePreference.getStringSharePreferences( activity, "userid" ) ) )
                {
                    intent = new Intent( activity, InComeActivity.class );
                    startActivity( intent );
                }
                else
                {
                    ToastUtils.showToast( activity, "您未登录，请先登录", Toast.LENGTH_SHORT );
                }
                break;
            case R.id.ll_suggest:
                if ( !"".equals( sharePreference.getStringSharePreferences( activity, "userid" ) ) )
                {
                    intent = new Intent( activity, RecommendActivity.class );
                    startActivity( intent );
                }
                else
                {
                    ToastUtils.showToast( activity, "您未登录，请先登录", Toast.LENGTH_SHORT );
                }
                break;
            case R.id.ll_left:
                if ( !"".equals( sharePreference.getStringSharePreferences( activity, "userid" ) ) )
                {
                    intent = new Intent( activity, BalanceRankActivity.class );
                    startActivity( intent );
                }
                else
                {
                    ToastUtils.showToast( activity, "您未登录，请先登录", Toast.LENGTH_SHORT );
                }
                break;
            case R.id.ll_downline:
                if ( !"".equals( sharePreference.getStringSharePreferences( activity, "userid" ) ) )
                {
                    intent = new Intent( activity, FanceActivity.class );
                    startActivity( intent );
                }
                else
                {
                    ToastUtils.showToast( activity, "您未登录，请先登录", Toast.LENGTH_SHORT );
                }
                break;
            case R.id.ll_money_center:
                if ( !"".equals( sharePreference.getStringSharePreferences( activity, "userid" ) ) )
                {
                    intent = new Intent( activity, WithdrawCashActivity.class );
                    startActivity( intent );
                }
                else
                {
                    ToastUtils.showToast( activity, "您未登录，请先登录", Toast.LENGTH_SHORT );
                }
                break;
            case R.id.ll_saw:
                if ( !"".equals( sharePreference.getStringSharePreferences( activity, "userid" ) ) )
                {
                    intent = new Intent( activity, UserFootActivity.class );
                    startActivity( intent );
                }
                else
                {
                    ToastUtils.showToast( activity, "您未登录，请先登录", Toast.LENGTH_SHORT );
                }
                break;
            case R.id.ll_invite:
                if ( !"".equals( sharePreference.getStringSharePreferences( activity, "userid" ) ) )
                {
                    intent = new Intent( activity, InviteActivity.class );
                    startActivity( intent );
                }
                else
                {
                    ToastUtils.showToast( activity, "您未登录，请先登录", Toast.LENGTH_SHORT );
                }
                break;
            case R.id.ll_describe:
                if ( !"".equals( sharePreference.getStringSharePreferences( activity, "userid" ) ) )
                {
                    intent = new Intent( activity, UserTeachActivity.class );
                    startActivity( intent );
                }
                else
                {
                    ToastUtils.showToast( activity, "您未登录，请先登录", Toast.LENGTH_SHORT );
                }
                break;
            case R.id.button_unlogin:
                // Centers the confirm popup over the ll_me container and dims the window to 0.7
                // alpha; both popup buttons set it back to 1.0.
                popupWindow.showAtLocation((View) view.findViewById( R.id.ll_me ), Gravity.CENTER, 0, 0 );
                SetHeadImageUtils.backgroundAlpha( activity, 0.7f );
                break;
            // Cancel only dismisses the popup and restores full alpha; the login state stays as it
            // was.
            case R.id.cancle_unlogin:
                popupWindow.dismiss();
                SetHeadImageUtils.backgroundAlpha( activity, 1.0f );
                break;
            // Confirm dismisses the popup and restores alpha, then logs out; the order after that
            // is clear the id, update the UI, then broadcast.
            case R.id.sure_unlogin:
                popupWindow.dismiss();
                SetHeadImageUtils.backgroundAlpha( activity, 1.0f );
                // Writing "" is what makes every userid check in this class, and the next
                // InformationShow, treat the user as logged out.
                sharePreference.putStringSharePreferences( activity, "userid", "" );
                button_unlogin.setVisibility( View.GONE );
                InformationShow();
                // Sent on the "com.wealth.unlogin" action for any receiver registered for it.
                intent = new Intent( "com.wealth.unlogin" );
                activity.sendBroadcast( intent );
                break;
            default:
                break;
        }
    }
}
