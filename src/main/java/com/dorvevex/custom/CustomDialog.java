/*
 * Builds each of the app's pop-up dialogs as a static factory. Each factory inflates a layout,
 * wraps it in a Dialog with a custom style, and wires the buttons; most also narrow the window to
 * four fifths of the screen width before returning the dialog for the caller to show. Some dialogs
 * write the user's input back into a TextView that the caller passes in, or reach other screens
 * through their static getInstance fields. The phone-change dialog works with getValidate,
 * updatePhone and the TimeCount countdown. The logout dialog hands off to the one-argument exit,
 * which talks to the server and returns to the login screen.
 */
package com.dorvevex.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorvevex.MyApp;
import com.dorvevex.R;
import com.dorvevex.bean.ADBean;
import com.dorvevex.bean.ResultDataParam;
import com.dorvevex.bean.ResultParam;
import com.dorvevex.bean.ServiceListParam;
import com.dorvevex.bean.UpdateParam;
import com.dorvevex.http.CusTransformer;
import com.dorvevex.http.HttpManager;
import com.dorvevex.http.ObserverResultInfo;
import com.dorvevex.utils.BannerImageLoader;
import com.dorvevex.utils.FileUtils;
import com.dorvevex.utils.ImageLoadUtils;
import com.dorvevex.utils.ShareUtils;
import com.dorvevex.utils.ToastUtils;
import com.dorvevex.view.ADDetailActivity;
import com.dorvevex.view.LoginActivity;
import com.dorvevex.view.MyInfoActivity;
import com.dorvevex.view.WashCarActivity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

/**
 * 各种弹窗
 */
public class CustomDialog {
  /**
   * Returns a full-size spinner dialog that the back key cannot close, so the caller must dismiss
   * it itself. The animation is started on the image before the dialog is shown, so it is already
   * running when the dialog appears.
   */
  public static Dialog createLoadingDialog(Context context ) {
    LayoutInflater inflater = LayoutInflater.from( context );
    View v = inflater.inflate( R.layout.loading_dialog, null );// 得到加载view
    LinearLayout layout = v.findViewById( R.id.dialog_view );// 加载布局
    ImageView loadingImage = v.findViewById( R.id.img );
    // 加载动画
    Animation loadingAnimation = AnimationUtils.loadAnimation( context, R.anim.loading_animation );
    loadingImage.startAnimation( loadingAnimation );
    Dialog loadingDialog = new Dialog( context, R.style.loading_dialog );// 创建自定义样式dialog
    loadingDialog.setCancelable( false );// 不可以用“返回键”取消
    loadingDialog.setContentView( layout, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ) );// 设置布局

    return loadingDialog;
  }


  /**
   * 昵称弹窗
   */
  public static Dialog createNickDialog( Activity activity, int screenWidth, TextView tv_nickname ) {
    LayoutInflater inflater = LayoutInflater.from( activity );
    View v = inflater.inflate( R.layout.dialog_nickname, null );// 得到加载view
    LinearLayout layout = v.findViewById( R.id.dialog_view );// 加载布局
    TextView tv_other = v.findViewById( R.id.tv_other );
    TextView tv_cancel = v.findViewById( R.id.tv_cancel );
    TextView tv_sure = v.findViewById( R.id.tv_sure );
    EditText edit_content = v.findViewById( R.id.edit_content );
    LinearLayout lin_clear = v.findViewById( R.id.lin_clear );
    tv_other.setText( "仅支持中文、英文大小写、数字、\"_\"及其组合。" );
    Dialog loadingDialog = new Dialog( activity, R.style.loading_dialog );// 创建自定义样式dialog
    loadingDialog.setCancelable( false );// 不可以用“返回键”取消
    loadingDialog.setContentView( layout );// 设置布局
    // The width is screenWidth minus a fifth of it. For example, 1080 px gives 1080 - 216 = 864
    // px. The same sizing step recurs in the other factories.
    WindowManager.LayoutParams layoutParams = loadingDialog.getWindow().getAttributes();
    layoutParams.width = screenWidth - screenWidth / 5;
    loadingDialog.getWindow().setAttributes( layoutParams );
    tv_sure.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        // The input must be letters, digits, CJK ideographs or underscore, at most 15 characters
        // in all. An empty string also passes this pattern, so the isEmpty check below is what
        // rejects blank input.
        boolean matches = edit_content.getText().toString().trim().matches( "^[a-zA-Z0-9-\\u4e00-\\u9fa5-_-]{0,15}+$" );
        if ( !matches ) {
          ToastUtils.show( "请去掉不支持的符号" );
          return;
        }
        String nick_name = edit_content.getText().toString().trim();
        if ( !TextUtils.isEmpty( nick_name ) ) {
          // The caller's TextView is updated right away, before the server call in updateInfo has
          // answered.
          tv_nickname.setText( nick_name );

          Map<String, Object> params = new HashMap<>();
          params.put( "name", nick_name );
          // Reaches the profile screen through its static getInstance field rather than a
          // callback. The screen must exist when the user confirms; the second argument tells
          // updateInfo what kind of change this is.
          MyInfoActivity.getInstance.updateInfo( params, 2 );
          loadingDialog.dismiss();
        } else {
          ToastUtils.show( "请填写内容" );
        }
      }
    } );
    tv_cancel.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        loadingDialog.dismiss();
      }
    } );

    lin_clear.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        edit_content.setText( "" );
      }
    } );

    return loadingDialog;
  }


  /**
   * 性别弹窗
   */
  public static Dialog createSexDialog( Activity activity, int screenWidth, TextView tv_sex ) {
    LayoutInflater inflater = LayoutInflater.from( activity );
    View v = inflater.inflate( R.layout.dialog_sex, null );// 得到加载view
    LinearLayout layout = v.findViewById( R.id.dialog_root );// 加载布局
    TextView tv_cancel = v.findViewById( R.id.tv_cancel );
    TextView tv_sure = v.findViewById( R.id.tv_sure );
    RadioGroup btn_radio_group = v.findViewById( R.id.btn_radio_group );
    RadioButton btn_radio1 = v.findViewById( R.id.btn_radio1 );
    RadioButton btn_radio2 = v.findViewById( R.id.btn_radio2 );
    // The first button starts checked and select_index starts at 1 to match it. If the user
    // confirms without touching the group, the first option is sent.
    btn_radio1.setChecked( true );
    Dialog loadingDialog = new Dialog( activity, R.style.loading_dialog );// 创建自定义样式dialog
    loadingDialog.setCancelable( false );// 不可以用“返回键”取消
    loadingDialog.setContentView( layout );// 设置布局
    // A one-element array lets the anonymous listeners below share and change the choice, because
    // a captured local must be effectively final.
    final int[] select_index = {1};
    WindowManager.LayoutParams layoutParams = loadingDialog.getWindow().getAttributes();
    layoutParams.width = screenWidth - screenWidth / 5;
    loadingDialog.getWindow().setAttributes( layoutParams );
    btn_radio_group.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged( RadioGroup group, int checkedId ) {
        // Only btn_radio1 maps to 1; any other checked id, btn_radio2 included, maps to 0.
        if ( btn_radio1.getId() == checkedId ) {
          select_index[0] = 1;
        } else {
          select_index[0] = 0;
        }
        LogUtil.e( "选择的内容=" + select_index[0] );
      }
    } );
    tv_sure.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        LogUtil.e( "确认的内容=" + select_index[0] );
        if ( select_index[0] == 1 ) {
          tv_sex.setText( btn_radio1.getText().toString() );
        } else {
          tv_sex.setText( btn_radio2.getText().toString() );
        }

        Map<String, Object> params = new HashMap<>();
        // The numeric choice (1 or 0) is what goes to the server as "gender". The label text goes
        // only to tv_sex.
        params.put( "gender", select_index[0] );
        MyInfoActivity.getInstance.updateInfo( params, 3 );

        loadingDialog.dismiss();
      }
    } );
    tv_cancel.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        loadingDialog.dismiss();
      }
    } );

    return loadingDialog;
  }


  /**
   * 地址输入弹窗
   */
  public static Dialog createAddressDialog( Activity activity, int screenWidth ) {
    LayoutInflater inflater = LayoutInflater.from( activity );
    View v = inflater.inflate( R.layout.dialog_address, null );// 得到加载view
    LinearLayout layout = v.findViewById( R.id.dialog_root );// 加载布局
    TextView tv_cancel = v.findViewById( R.id.tv_cancel );
    TextView tv_sure = v.findViewById( R.id.tv_sure );
    Dialog loadingDialog = new Dialog( activity, R.style.loading_dialog );// 创建自定义样式dialog
    loadingDialog.setCancelable( false );// 不可以用“返回键”取消
    loadingDialog.setContentView( layout );// 设置布局
    WindowManager.LayoutParams layoutParams = loadingDialog.getWindow().getAttributes();
    layoutParams.width = screenWidth - screenWidth / 5;
    loadingDialog.getWindow().setAttributes( layoutParams );
    // Both buttons only close the dialog; this factory reads nothing from the layout.
    tv_sure.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        loadingDialog.dismiss();
      }
    } );
    tv_cancel.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        loadingDialog.dismiss();
      }
    } );

    return loadingDialog;
  }


  /**
   * 提示弹窗，确认后立即购买
   */
  public static Dialog createAlertDialog( Activity activity, int screenWidth ) {
    LayoutInflater inflater = LayoutInflater.from( activity );
    View v = inflater.inflate( R.layout.dialog_alert, null );// 得到加载view
    LinearLayout layout = v.findViewById( R.id.dialog_root );// 加载布局
    TextView tv_cancel = v.findViewById( R.id.tv_cancel );
    TextView tv_sure = v.findViewById( R.id.tv_sure );
    Dialog loadingDialog = new Dialog( activity, R.style.loading_dialog );// 创建自定义样式dialog
    loadingDialog.setCancelable( false );// 不可以用“返回键”取消
    loadingDialog.setContentView( layout );// 设置布局
    WindowManager.LayoutParams layoutParams = loadingDialog.getWindow().getAttributes();
    layoutParams.width = screenWidth - screenWidth / 5;
    loadingDialog.getWindow().setAttributes( layoutParams );
    tv_sure.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        // The dialog is closed first, then the purchase starts on the wash-car screen through its
        // static getInstance field. That screen must be alive when the user confirms.
        loadingDialog.dismiss();
        WashCarActivity.getInstance.now_buy();
      }
    } );
    tv_cancel.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        loadingDialog.dismiss();
      }
    } );


    return loadingDialog;
  }


  /**
   * 添加车辆
   */
  public static Dialog createAddCarDialog( Activity activity, int screenWidth, String alert_txt, String hint, TextView tv_car_id ) {
    LayoutInflater inflater = LayoutInflater.from( activity );
    View v = inflater.inflate( R.layout.dialog_add_car, null );// 得到加载view
    LinearLayout layout = v.findViewById( R.id.dialog_view );// 加载布局
    TextView tv_other = v.findViewById( R.id.tv_other );
    TextView tv_cancel = v.findViewById( R.id.tv_cancel );
    TextView tv_sure = v.findViewById( R.id.tv_sure );
    TextView tv_alert = v.findViewById( R.id.tv_alert );
    EditText edit_content = v.findViewById( R.id.edit_content );
    LinearLayout lin_clear = v.findViewById( R.id.lin_clear );
    tv_alert.setText( alert_txt );
    edit_content.setHint( hint );
    // The extra hint line used by the nickname dialog is hidden here, so only the caller's
    // alert_txt and hint are shown.
    tv_other.setVisibility( View.GONE );
    Dialog loadingDialog = new Dialog( activity, R.style.loading_dialog );// 创建自定义样式dialog
    loadingDialog.setCancelable( false );// 不可以用“返回键”取消
    loadingDialog.setContentView( layout );// 设置布局
    WindowManager.LayoutParams layoutParams = loadingDialog.getWindow().getAttributes();
    layoutParams.width = screenWidth - screenWidth / 5;
    loadingDialog.getWindow().setAttributes( layoutParams );


    edit_content.addTextChangedListener( new TextWatcher() {
      @Override
      public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
        s.toString().toUpperCase();
      }

      @Override
      public void onTextChanged( CharSequence s, int start, int before, int count ) {
        Log.e( "dialog", "当前---》" + s.toString() );
        // The watcher removes itself before setText. setText would otherwise fire onTextChanged
        // again and recurse without end.
        edit_content.removeTextChangedListener( this );
        edit_content.setText( s.toString().toUpperCase() );
        // setText moves the cursor to the start, so it is put back at the end of the new text. The
        // length of s equals the new text's length because upper-casing keeps the characters one
        // for one here.
        edit_content.setSelection( s.length() );
        edit_content.addTextChangedListener( this );

      }

      @Override
      public void afterTextChanged( Editable s ) {

      }
    } );
    tv_sure.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        // The pattern takes one province character or letter, one letter, four or five letters or
        // digits, then one final letter, digit or special suffix character, so seven or eight
        // characters in all. For example, "京A12345" matches as 京, A, 1234, 5.
        boolean matches = edit_content.getText().toString().trim().matches( "[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Z]{1}[A-Z0-9]{4,5}[A-Z0-9挂学警港澳]{1}" );
        if ( !matches ) {
          ToastUtils.show( "请输入正确的车牌号" );
          return;
        }
        if ( !TextUtils.isEmpty( edit_content.getText().toString().trim() ) ) {
          // car_id is already upper case here because of the watcher above; toUpperCase only
          // repeats that.
          String car_id = edit_content.getText().toString().trim().toUpperCase();

          tv_car_id.setText( car_id );
          loadingDialog.dismiss();
        } else {
          ToastUtils.show("未填写内容");
        }
      }
    } );
    tv_cancel.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        loadingDialog.dismiss();
      }
    } );

    lin_clear.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        edit_content.setText( "" );
      }
    } );

    return loadingDialog;
  }


  /**
   * 订单备注
   */
  public static Dialog remarkDialog( Activity activity, int screenWidth, String alert_txt, String hint, TextView tv_remark ) {
    LayoutInflater inflater = LayoutInflater.from( activity );
    // Reuses the add-car layout, but unlike that dialog this one has no upper-casing watcher. Case
    // is changed only on confirm.
    View v = inflater.inflate( R.layout.dialog_add_car, null );// 得到加载view
    LinearLayout layout = v.findViewById( R.id.dialog_view );// 加载布局
    TextView tv_other = v.findViewById( R.id.tv_other );
    TextView tv_cancel = v.findViewById( R.id.tv_cancel );
    TextView tv_sure = v.findViewById( R.id.tv_sure );
    TextView tv_alert = v.findViewById( R.id.tv_alert );
    EditText edit_content = v.findViewById( R.id.edit_content );
    LinearLayout lin_clear = v.findViewById( R.id.lin_clear );
    tv_alert.setText( alert_txt );
    edit_content.setHint( hint );
    tv_other.setVisibility( View.GONE );
    Dialog loadingDialog = new Dialog( activity, R.style.loading_dialog );// 创建自定义样式dialog
    loadingDialog.setCancelable( false );// 不可以用“返回键”取消
    loadingDialog.setContentView( layout );// 设置布局
    WindowManager.LayoutParams layoutParams = loadingDialog.getWindow().getAttributes();
    layoutParams.width = screenWidth - screenWidth / 5;
    loadingDialog.getWindow().setAttributes( layoutParams );

    edit_content.addTextChangedListener( new TextWatcher() {
      @Override
      public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
        s.toString().toUpperCase();
      }

      @Override
      public void onTextChanged( CharSequence s, int start, int before, int count ) {

      }

      @Override
      public void afterTextChanged( Editable s ) {

      }
    } );
    tv_sure.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        if ( !TextUtils.isEmpty( edit_content.getText().toString().trim() ) ) {
          // The remark is stored in upper case, so any Latin letters in a free-text note come out
          // capitalised in tv_remark.
          String remark = edit_content.getText().toString().trim().toUpperCase();

          tv_remark.setText( remark );
          loadingDialog.dismiss();
        } else {
          ToastUtils.show("未填写内容");
        }
      }
    } );
    tv_cancel.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        loadingDialog.dismiss();
      }
    } );

    lin_clear.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        edit_content.setText( "" );
      }
    } );

    return loadingDialog;
  }


  /**
   * 退出登录
   */
  public static Dialog exit( Activity activity, int screenWidth ) {
    LayoutInflater inflater = LayoutInflater.from( activity );
    View v = inflater.inflate( R.layout.dialog_confirm_grab, null );// 得到加载view
    LinearLayout layout = v.findViewById( R.id.dialog_view );// 加载布局
    TextView tv_cancel = v.findViewById( R.id.tv_cancel );
    TextView tv_sure = v.findViewById( R.id.tv_sure );
    TextView tv_content = v.findViewById( R.id.tv_content );

    tv_content.setText( "确定要退出登录吗?" );
    Dialog loadingDialog = new Dialog( activity, R.style.loading_dialog );// 创建自定义样式dialog
    // Unlike most dialogs here, the back key may close this one, and that simply cancels the
    // logout.
    loadingDialog.setCancelable( true );// 可以用“返回键”取消
    loadingDialog.setContentView( layout );// 设置布局
    WindowManager.LayoutParams layoutParams = loadingDialog.getWindow().getAttributes();
    layoutParams.width = screenWidth - screenWidth / 5;
    loadingDialog.getWindow().setAttributes( layoutParams );
    tv_sure.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        // The dialog is closed before the network logout starts, so no button can be pressed again
        // while the request runs.
        loadingDialog.dismiss();
        // Calls the one-argument exit overload below, which does the server call and the return to
        // the login screen.
        exit( activity );
      }
    } );
    tv_cancel.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        loadingDialog.dismiss();
      }
    } );

    return loadingDialog;
  }


  /**
   * 提示开启必要权限
   */
  public static Dialog showPermiss( Activity activity, int screenWidth ) {
    LayoutInflater inflater = LayoutInflater.from( activity );
    View v = inflater.inflate( R.layout.dialog_confirm_grab, null );// 得到加载view
    LinearLayout layout = v.findViewById( R.id.dialog_view );// 加载布局
    TextView tv_cancel = v.findViewById( R.id.tv_cancel );
    TextView tv_sure = v.findViewById( R.id.tv_sure );
    TextView tv_content = v.findViewById( R.id.tv_content );

    tv_content.setText( "应用缺少必要的权限，需要开启后才能正常使用,打开设置-点击权限，打开所有需要的权限。" );
    tv_sure.setText( "去设置" );
    tv_cancel.setText( "下次再说" );
    Dialog loadingDialog = new Dialog( activity, R.style.loading_dialog );// 创建自定义样式dialog
    loadingDialog.setCancelable( false );// 不可以用“返回键”取消
    loadingDialog.setContentView( layout );// 设置布局
    WindowManager.LayoutParams layoutParams = loadingDialog.getWindow().getAttributes();
    layoutParams.width = screenWidth - screenWidth / 5;
    loadingDialog.getWindow().setAttributes( layoutParams );
    tv_sure.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        Intent intent = new Intent();
        // NEW_TASK is added for both branches, which launch a screen outside this app.
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        // From Gingerbread on, the app-details settings screen is opened with a "package:" URI for
        // this app. On Froyo and older, the legacy InstalledAppDetails component is named directly
        // and given the package name as an extra.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ) {
          intent.setAction( Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
          intent.setData( Uri.fromParts( "package", MyApp.getInstance.getPackageName(), null ) );
        } else if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO ) {
          intent.setAction( Intent.ACTION_VIEW );
          intent.setClassName( "com.android.settings", "com.android.settings.InstalledAppDetails" );
          intent.putExtra( "com.android.settings.ApplicationPkgName", MyApp.getInstance.getPackageName() );
        }
        activity.startActivity( intent );
        loadingDialog.dismiss();
      }
    } );
    tv_cancel.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        loadingDialog.dismiss();
      }
    } );

    return loadingDialog;
  }


  /**
   * 版本升级
   */
  public static Dialog update( Activity activity, int screenWidth, UpdateParam.DataBean info ) {
    LayoutInflater inflater = LayoutInflater.from( activity );
    View v = inflater.inflate( R.layout.dialog_update, null );// 得到加载view
    LinearLayout layout = v.findViewById( R.id.dialog_view );// 加载布局
    TextView tv_cancel = v.findViewById( R.id.tv_cancel );
    TextView tv_sure = v.findViewById( R.id.tv_sure );
    TextView tv_content = v.findViewById( R.id.tv_content );
    ProgressBar pro_bar = v.findViewById( R.id.pro_bar );

    tv_content.setText( "检测到最新版安装包，请更新!" );
    Dialog loadingDialog = new Dialog( activity, R.style.loading_dialog );// 创建自定义样式dialog
    // A forced update hides the cancel button. Since the dialog cannot be cancelled with the back
    // key either, installing is then the only way forward.
    if ( info.isForced() ) {
      tv_cancel.setVisibility( View.GONE );
    } else {
      tv_cancel.setVisibility( View.VISIBLE );
    }
    loadingDialog.setCancelable( false );// 不可以用“返回键”取消
    loadingDialog.setContentView( layout );// 设置布局
    WindowManager.LayoutParams layoutParams = loadingDialog.getWindow().getAttributes();
    layoutParams.width = screenWidth - screenWidth / 5;
    loadingDialog.getWindow().setAttributes( layoutParams );
    tv_sure.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        // The progress bar appears on every tap, whether the file is already there or still has to
        // be downloaded.
        pro_bar.setVisibility( View.VISIBLE );
        // The APK path is fixed: FileUtils.getPath() plus FileUtils.APK_NAME. An earlier download
        // is reused instead of being fetched again.
        File file = new File( FileUtils.getPath() + File.separator + FileUtils.APK_NAME );
        if ( file.exists() ) {
          Intent intent = new Intent( Intent.ACTION_VIEW );
          Uri uri = null;
          if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
            uri = FileProvider.getUriForFile( activity, "com.dorvevex.fileprovider", file );
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
          } else {
            uri = Uri.fromFile( file );
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
          }
          intent.setDataAndType( uri, "application/vnd.android.package-archive" );
          activity.startActivity( intent );
        } else {
          // No local APK exists, so the download is handed to FileUtils together with the dialog's
          // views and info's path. The helper can then update the text, buttons and progress bar
          // of this same dialog.
          FileUtils.downloadFile( activity, loadingDialog, tv_content, tv_cancel, tv_sure, pro_bar, info.getPath(), FileUtils.APK_NAME );
        }

      }
    } );
    tv_cancel.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        loadingDialog.dismiss();
      }
    } );

    return loadingDialog;
  }


  /**
   * 服务详情
   */
  public static Dialog service_detail( Context context, int screenWidth, ServiceListParam.DataBean info ) {
    LayoutInflater inflater = LayoutInflater.from( context );
    View v = inflater.inflate( R.layout.dialog_confirm_grab, null );// 得到加载view
    LinearLayout layout = v.findViewById( R.id.dialog_view );// 加载布局
    TextView tv_cancel = v.findViewById( R.id.tv_cancel );
    // Reuses the logout confirm layout, but takes its title, detail image and single close button
    // from the same inflated view.
    TextView tv_alert = v.findViewById( R.id.tv_alert );
    ImageView img_detail = v.findViewById( R.id.img_detail );
    TextView tv_sure = v.findViewById( R.id.tv_sure );
    TextView tv_content = v.findViewById( R.id.tv_content );

    // Only the sure button, relabelled as close, stays visible. The cancel listener below is kept
    // even though that button is hidden.
    tv_cancel.setVisibility( View.GONE );
    tv_alert.setText( "详情" );
    tv_sure.setText( "关闭" );
    // With a null info, the content text and image keep whatever the layout defines. The image is
    // loaded only when the detail image address is non-empty.
    if ( info != null ) {
      tv_content.setText( info.getDescription() );
      if ( !TextUtils.isEmpty( info.getService_detail_img() ) ) {
        ImageLoadUtils.showImg( context, img_detail, info.getService_detail_img() );
      }
    }
    Dialog loadingDialog = new Dialog( context, R.style.loading_dialog );// 创建自定义样式dialog
    loadingDialog.setCancelable( true );// 可以用“返回键”取消
    loadingDialog.setContentView( layout );// 设置布局
    WindowManager.LayoutParams layoutParams = loadingDialog.getWindow().getAttributes();
    layoutParams.width = screenWidth - screenWidth / 5;
    loadingDialog.getWindow().setAttributes( layoutParams );
    tv_sure.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        loadingDialog.dismiss();
      }
    } );
    tv_cancel.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        loadingDialog.dismiss();
      }
    } );

    return loadingDialog;
  }


  /**
   * 广告弹窗
   */
  public static Dialog showAD( Context context,int screenWidth ,  int screenHeight,List<ADBean.DataBean>dataList ) {
    LayoutInflater inflater = LayoutInflater.from( context );
    View v = inflater.inflate( R.layout.dialog_ad_ban, null );// 得到加载view
    LinearLayout layout = v.findViewById( R.id.dialog_view );// 加载布局
    ImageView img_back = v.findViewById( R.id.img_back );
   Banner ban_view =  v.findViewById( R.id.ban_view );
   List<String>mListUrl= new ArrayList<>();
   // URLs are collected in the same order as dataList, so a banner position also indexes dataList
   // in the click handler below.
   for(ADBean.DataBean dataBean:dataList){
      mListUrl.add(dataBean.getImages());
   }
      //设置样式
      ban_view.setBannerStyle( 1 );
      //设置图片加载器
      ban_view.setImageLoader(new BannerImageLoader());
      //设置图片集合
      ban_view.setImages(mListUrl);
      //设置banner动画效果
      ban_view.setBannerAnimation(Transformer.DepthPage);
      //设置自动轮播
      ban_view.isAutoPlay(true);
      //设置轮播时间
      ban_view.setDelayTime(5000);
      //设置指示器位置
      ban_view.setIndicatorGravity( 6 );
      //开始轮播
      ban_view.start();


    // Uses the transparent dialog style. It sets a height as well as a width: screenHeight minus a
    // quarter of it, for example 1920 px gives 1440 px.
    Dialog loadingDialog = new Dialog( context, R.style.loading_dialog_trans );// 创建自定义样式dialog
    loadingDialog.setCancelable( false );// 不可以用“返回键”取消
    loadingDialog.setContentView( layout );// 设置布局
    WindowManager.LayoutParams layoutParams = loadingDialog.getWindow().getAttributes();
    layoutParams.width = screenWidth - screenWidth / 5;
    layoutParams.height = screenHeight - screenHeight/4;
    loadingDialog.getWindow().setAttributes( layoutParams );
    // The back key is disabled for this dialog, so img_back is the only way to close it.
    img_back.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        loadingDialog.dismiss();
      }
    } );
   ban_view.setOnBannerListener( new OnBannerListener() {
     @Override
     public void OnBannerClick( int position ) {
        // A banner tap opens the detail screen for that ad and passes its data as a Serializable
        // extra. The ad dialog itself stays open behind it.
        Intent intent =  new Intent(context,ADDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable( "data", dataList.get( position ) );
        intent.putExtras( bundle );
        context.startActivity( intent );
     }
   } );

    return loadingDialog;
  }


  /**
   * 修改手机号
   */
  public static Dialog createPhoneDialog( Activity activity, int screenWidth ) {
    LayoutInflater inflater = LayoutInflater.from( activity );
    View v = inflater.inflate( R.layout.dialog_edit_phone, null );// 得到加载view
    LinearLayout layout = v.findViewById( R.id.dialog_view );// 加载布局
    TextView tv_cancel = v.findViewById( R.id.tv_cancel );
    TextView tv_sure = v.findViewById( R.id.tv_sure );
    TextView tv_get_validate = v.findViewById( R.id.tv_get_validate );
    EditText edit_phone = v.findViewById( R.id.edit_phone );
    EditText edit_validate = v.findViewById( R.id.edit_validate );
    LinearLayout lin_clear = v.findViewById( R.id.lin_clear );
    // The countdown runs for 2 * 60 * 1000 = 120000 ms with a tick every 1000 ms. It is started
    // only by getValidate after the server confirms that the code was sent.
    TimeCount timeCount = new TimeCount( tv_get_validate, 2 * 60 * 1000, 1000 );

    Dialog loadingDialog = new Dialog( activity, R.style.loading_dialog );// 创建自定义样式dialog
    loadingDialog.setCancelable( false );// 不可以用“返回键”取消
    loadingDialog.setContentView( layout );// 设置布局
    // Cancelling the timer on any dismissal, including the one in updatePhone, stops onTick from
    // writing to a view whose dialog is gone.
    loadingDialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss( DialogInterface dialog ) {
        timeCount.cancel();
      }
    } );
    WindowManager.LayoutParams layoutParams = loadingDialog.getWindow().getAttributes();
    layoutParams.width = screenWidth - screenWidth / 5;
    loadingDialog.getWindow().setAttributes( layoutParams );
    tv_sure.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        String mobile_txt = edit_phone.getText().toString().trim();
        String validate_txt = edit_validate.getText().toString().trim();
        if ( TextUtils.isEmpty( mobile_txt ) ) {
          ToastUtils.show( "请填写手机号" );
          return;
        }
        // Accepts exactly 11 digits starting with 1 and a second digit from 3 to 9. For example, a
        // number starting "12" fails, and so does one with 12 digits.
        boolean phoneNumVerify = mobile_txt.matches( "^((17[0-9])|(14[0-9])|(13[0-9])|(15[0-9])|(16[0-9])|(18[0-9])|(19[0-9]))\\d{8}$" );
        if ( !phoneNumVerify ) {
          ToastUtils.show( "请输入正确的手机号" );
          return;
        }
        if ( TextUtils.isEmpty( validate_txt ) ) {
          ToastUtils.show( "请填写验证码" );
          return;
        }

        // Validation passed, so the dialog is handed to updatePhone. It closes only when the
        // server reports success.
        updatePhone( loadingDialog, mobile_txt, validate_txt );

      }
    } );
    tv_cancel.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        timeCount.cancel();
        loadingDialog.dismiss();
      }
    } );

    tv_get_validate.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        String mobile_txt = edit_phone.getText().toString().trim();
        if ( !TextUtils.isEmpty( mobile_txt ) ) {
          // A length below 11 gets its own message. Longer input is rejected by the pattern below
          // instead.
          if ( mobile_txt.length() < 11 ) {
            ToastUtils.show( "请检查手机号是否正确" );
          } else {
            boolean phoneNumVerify = mobile_txt.matches( "^((17[0-9])|(14[0-9])|(13[0-9])|(15[0-9])|(16[0-9])|(18[0-9])|(19[0-9]))\\d{8}$" );
            if ( !phoneNumVerify ) {
              ToastUtils.show( "请输入正确的手机号" );
              return;
            }

            // The last argument tells the server which kind of verification code to send; the
            // timer only starts if that request succeeds.
            getValidate( timeCount, mobile_txt, 3 );
          }
        } else {
          ToastUtils.show( "请填写手机号" );
        }
      }
    } );

    lin_clear.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        // Only the phone field is cleared; the verification code field keeps its text.
        edit_phone.setText( "" );
      }
    } );
    return loadingDialog;
  }

  /**
   * Requests a verification code for mobile_txt and starts timeCount only when the result reports
   * success. While it runs, the button stays disabled. A failure result or an unsuccessful
   * response leaves the button usable, and onHandleFail also cancels any countdown. A null result
   * does nothing.
   */
  public static void getValidate( TimeCount timeCount, String mobile_txt, int type ) {
    HttpManager.getInstance().getValidateCode( mobile_txt, type ).compose( new CusTransformer<>() ).subscribe( new ObserverResultInfo<ResultDataParam>( null ) {
      @Override
      protected void onHandleSuccess( ResultDataParam resultParam ) {
        if ( resultParam != null ) {
          if ( resultParam.isSuccess() ) {
            ToastUtils.show( "验证码已发送" );
            timeCount.start();
          } else {
            ToastUtils.show( resultParam.getMsg() );
          }
        }
      }

      @Override
      protected void onHandleFail( String msg ) {
        ToastUtils.show( msg );
        timeCount.cancel();
      }
    } );
  }


  //退出登录
  public static void exit( Activity activity ) {
    // Logs out on the server. On success it clears the two stored login keys, opens LoginActivity
    // and finishes the current activity. A result that is not successful only shows its message
    // and stays logged in.
    HttpManager.getInstance().exit().compose( new CusTransformer<>() ).subscribe( new ObserverResultInfo<ResultParam>( activity ) {
      @Override
      protected void onHandleSuccess( ResultParam resultParam ) {
        if ( resultParam != null ) {
          if ( resultParam.isSuccess() ) {
            ToastUtils.show( "已退出登录" );
            ShareUtils.clear( activity, "cookie_1" );
            ShareUtils.clear( activity, "passwd1" );
            activity.startActivity( new Intent( activity, LoginActivity.class ) );
            activity.finish();
          } else {
            ToastUtils.show( resultParam.getMsg() );
          }
        }
      }

      @Override
      protected void onHandleFail( String msg ) {
        // When the request itself fails, the same local logout still runs, without a toast. The
        // user always ends up on the login screen once the call fails.
        ShareUtils.clear( activity, "cookie_1" );
        ShareUtils.clear( activity, "passwd1" );
        activity.startActivity( new Intent( activity, LoginActivity.class ) );
        activity.finish();
      }
    } );
  }


  /**
   * Sends the new number and its code. The dialog is dismissed only on a successful result.
   * Otherwise a toast is shown and the dialog stays open so the user can retry, and a null result
   * changes nothing.
   */
  public static void updatePhone( Dialog loadingDialog, String mobile_txt, String validate_txt ) {
    HttpManager.getInstance().updatePhone( mobile_txt, validate_txt ).compose( new CusTransformer<>() ).subscribe( new ObserverResultInfo<ResultParam>( null ) {
      @Override
      protected void onHandleSuccess( ResultParam resultParam ) {
        if ( resultParam != null ) {
          if ( resultParam.isSuccess() ) {
            ToastUtils.show( "修改成功" );
            loadingDialog.dismiss();
          } else {
            ToastUtils.show( resultParam.getMsg() );
          }
        }
      }

      @Override
      protected void onHandleFail( String msg ) {
        ToastUtils.show( msg );
      }
    } );
  }


  /**
   * A countdown tied to one TextView. While running, it disables the view and shows the seconds
   * left; when it finishes, it restores the label and clickability.
   */
  public static class TimeCount extends CountDownTimer {
    /**
     * The view the countdown writes to. Only the three-argument constructor sets it.
     */
    TextView tv_get_validate;

    public TimeCount( long millisInFuture, long countDownInterval ) {
      super( millisInFuture, countDownInterval );
    }

    public TimeCount( TextView tv_get_validate, long millisInFuture, long countDownInterval ) {
      super( millisInFuture, countDownInterval );
      this.tv_get_validate = tv_get_validate;
    }

    @Override
    public void onTick( long millisUntilFinished ) {
      // Disabling clicks on every tick keeps the "get code" button from sending another request
      // mid-countdown.
      tv_get_validate.setClickable( false );
      // Integer division drops the remainder, so 65400 ms left shows as 65.
      tv_get_validate.setText( millisUntilFinished / 1000 + "s后重新获取" );
    }

    @Override
    public void onFinish() {
      // When the countdown ends, the label is reset and clicks are allowed again, so the user can
      // ask for a new code.
      tv_get_validate.setText( "获取验证码" );
      tv_get_validate.setClickable( true );
    }
  }


}
