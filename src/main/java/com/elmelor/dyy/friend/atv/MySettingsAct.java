/*
 * Runs the settings screen, whose rows open feedback, password change and about screens, clear a
 * storage folder, log out or check for an app update. The update check sends the installed version
 * name and the user hash through Version, and its callbacks post messages to handlData, which
 * either toasts that the app is current or shows an update dialog. Confirming that dialog starts
 * DownLoadFileThreadTask on a worker thread. It fetches the APK through the shared static
 * ProgressDialog and installs it only if its package name and signatures match the running app.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.bean.VersionEntity;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.Version;
import com.elmelor.dyy.friend.http.request.DownLoadFileTask;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.utils.SystemUtil;
import com.elmelor.dyy.friend.views.AlertDialog;
import com.elmelor.dyy.friend.views.LoadMask;
import com.elmelor.dyy.friend.views.MessageBox;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;

public class MySettingsAct extends Activity implements View.OnClickListener {

    private RelativeLayout mRelAbout;
    private TextView mTv_logout;
    private LoadMask loadMask = null;
    private ImageView img_back;
    private ImageView img_share;
    private TextView txt_comment;
    private RelativeLayout mRel_feedback;
    private RelativeLayout rel_changepwd;
    private RelativeLayout rel_clearcache;
    private RelativeLayout rel_update;
    private TextView txt_pathsize;// 清除缓存大小
    private String curver;// 当前软件的版本号
    private Button Tv_logout;// 退出帐号按钮
    private double size;// 缓存大小
    private boolean isclear = false;
    /**
     * Static so the download worker can show and dismiss it; onCreate creates it with a horizontal
     * bar before any download can start.
     */
    public static ProgressDialog pd = null;
    private TextView mTv_exit, mTvCancle;
    private android.app.AlertDialog mDialog;
    /**
     * Set by showUpdataDialog and destroyed in the btn_pos branch, so that branch is only
     * reachable after a dialog has been built.
     */
    private AlertDialog alt;

    /**
     * Filled in by the -111 message and read again in the btn_pos branch to build the download URL
     * and file name.
     */
    private VersionEntity versionentity;

    /**
     * Receives callbacks from the Version request and runs them on the main thread, where the load
     * mask and toasts can be touched.
     */
    private Handler handlData = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Installed code 5 against server versionNum 6 shows the update dialog, while
                // server 5 or lower only shows the 'already latest' toast.
                case -111:
                    versionentity = (VersionEntity) msg.getData().getSerializable("version");
                    loadMask.stopLoad();
                    System.out.println("下载路径是" + versionentity.getDownloadUrl() + curver);
                    if (SystemUtil.GetAppVersionCode(MySettingsAct.this) >= versionentity
                            .getVersionNum()) {
                        MessageBox.paintToast(MySettingsAct.this, "当前是最新版本");
                    } else {
                        showUpdataDialog(versionentity.getVersionInfo(),
                                versionentity.getDownloadUrl(), versionentity.getVersionNum() + "");
                    }
                    break;
                // An error only stops the mask; the err string put in the message is not read
                // here.
                case -2:
                    loadMask.stopLoad();
                    break;

                // Sent by the two-argument despatch callback, which this screen treats as 'no
                // newer version'.
                case 123:
                    loadMask.stopLoad();
                    MessageBox.paintToast(MySettingsAct.this, "当前是最新版本");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        loadMask = new LoadMask(this);
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        img_back = (ImageView) this.findViewById(R.id.img_tou);
        img_share = (ImageView) this.findViewById(R.id.img_tou2);
        txt_comment = (TextView) this.findViewById(R.id.txt_tou);

        img_back.setVisibility(View.VISIBLE);
        txt_comment.setText("设置");
        img_share.setVisibility(View.INVISIBLE);

        img_back.setOnClickListener(this);

        mRel_feedback = (RelativeLayout) this.findViewById(R.id.rel_feedback);
        mRel_feedback.setOnClickListener(this);
        rel_changepwd = (RelativeLayout) this.findViewById(R.id.rel_changepwd);
        rel_changepwd.setOnClickListener(this);
        rel_clearcache = (RelativeLayout) this.findViewById(R.id.rel_clearcache);
        rel_clearcache.setOnClickListener(this);
        rel_update = (RelativeLayout) this.findViewById(R.id.rel_update);
        rel_update.setOnClickListener(this);
        mRelAbout = (RelativeLayout) this.findViewById(R.id.rel_telemedicine);
        mRelAbout.setOnClickListener(this);
        txt_pathsize = (TextView) this.findViewById(R.id.txt_pathsize);//清除缓存大小
        mTv_logout = (TextView) this.findViewById(R.id.tv_logout);//退出帐号

        mTv_logout.setOnClickListener(this);
        mDialog = new android.app.AlertDialog.Builder(this).create();
        // Size of SDPATH as computed by SystemUtil, shown in the clear-cache label.
        size = SystemUtil.getFileOrFilesSize(SystemUtil.SDPATH, 3);

        txt_pathsize.setText("清除缓存(" + size + "M)");

        mDialog = new android.app.AlertDialog.Builder(this).create();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_tou:
                this.finish();
                break;
            case R.id.rel_feedback:
                Intent intent = new Intent(this, FeedBackAct.class);
                this.startActivity(intent);
                break;
            case R.id.rel_changepwd:
                Intent inten = new Intent(this, ChangePWDAct.class);
                this.startActivity(inten);
                break;
            case R.id.rel_telemedicine:
                Intent intent1 = new Intent(this, AboutAct.class);
                this.startActivity(intent1);
                break;
            case R.id.rel_update:
                updateVersion();
                break;
            case R.id.rel_clearcache:// 清除缓存
                cleanCustomCache(SystemUtil.SDPATH);
                // Re-measured right after deleting, so the label shows what is left, not the
                // amount removed.
                size = SystemUtil.getFileOrFilesSize(SystemUtil.SDPATH, 3);
                isclear = true;
                // The label is refreshed after one second, and only if isclear is still set.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (isclear) {
                            txt_pathsize.setText("清除缓存(" + size + "m)");
                            isclear = false;
                        }
                    }
                }, 1000);

                break;
            case R.id.tv_logout:
                // The dialog is shown before setContentView on its window; its exit and cancel
                // views are then found and sent back to this same onClick.
                mDialog.show();
                mDialog.setCancelable(false);
                mDialog.getWindow().setContentView(R.layout.dialog_exit);
                mTv_exit = (TextView) mDialog.findViewById(R.id.tv_exit);
                mTv_exit.setOnClickListener(this);
                mTvCancle = (TextView) mDialog.findViewById(R.id.tv_cancle);
                mTvCancle.setOnClickListener(this);
                break;
            case R.id.tv_cancle:
                mDialog.dismiss();

                break;
            case R.id.tv_exit:
                mDialog.dismiss();
                // Finishes the activity held in the static MainActivity.main before opening the
                // login screen and closing this one.
                MainActivity.main.finish();
                Intent i = new Intent(this, loginActivity.class);
                this.startActivity(i);
                finish();

                break;
            // showUpdataDialog passes this activity as the listener for both dialog buttons, so
            // update confirmation arrives here.
            case R.id.btn_pos:
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {

                    // For versionNum 7 the APK is saved as SDPATH + "/dingxin_7.apk".
                    DownLoadFileThreadTask task = new DownLoadFileThreadTask(versionentity
                            .getDownloadUrl(), SystemUtil.SDPATH + "/dingxin_"
                            + versionentity.getVersionNum() + ".apk");
                    alt.destroy();
                    pd.show();
                    new Thread(task).start();
                } else {
                    Toast.makeText(getApplicationContext(), "sd卡不可用", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    // 下载APK
    private class DownLoadFileThreadTask implements Runnable {
        private String path;
        private String filepath;

        public DownLoadFileThreadTask(String path, String filepath) {
            this.path = path;
            this.filepath = filepath;
        }

        /**
         * Runs on a plain Thread; any failure, including a rejected signature, ends in the same
         * catch, which toasts on the UI thread and dismisses the progress dialog.
         */
        public void run() {
            try {
                File file = DownLoadFileTask.getFile(path, filepath, pd);
                // A file that fails the check is deleted and never passed to install.
                if (!isSignedLikeThisApp(file)) {
                    file.delete();
                    throw new SecurityException("APK signature does not match the installed app");
                }
                pd.dismiss();
                install(file);
            } catch (Exception e) {
                e.printStackTrace();
                // Toast must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), "下载文件失败", Toast.LENGTH_SHORT).show();
                    }
                });
                pd.dismiss();
            }

        }

    }

    //删除缓存
    public static void cleanCustomCache(String paths) {
        deleteFilesByDirectory(new File(paths));
    }

    /**
     * Deletes only the direct children; File.delete does not remove a subdirectory that still has
     * contents.
     */
    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    /**
     * Returns true only when the archive can be parsed, carries at least one signature, declares
     * this app's package name, and has a signature array equal element by element and in order to
     * the installed one.
     */
    private boolean isSignedLikeThisApp(File apkfile) {
        if (apkfile == null || !apkfile.isFile()) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If this app's own package info cannot be found, the APK is rejected.
            return false;
        }
    }

    /**
     * Opens the file with the system package-archive viewer and finishes this activity just before
     * launching it.
     */
    private void install(File apkfile) {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(apkfile),
                "application/vnd.android.package-archive");
        MySettingsAct.this.finish();
        startActivity(intent);

    }

    /**
     * Shows the load mask first; the handler stops it on the -111, -2 and 123 replies.
     */
    private void updateVersion() {

        loadMask.startLoad("正在检测版本，请稍等....");
        Version version = new Version(new IHttpURLs() {

            @Override
            public void handleErrorInfo(String err) {
                Message msg = handlData.obtainMessage();
                msg.what = -2;
                msg.getData().putString("err", err);
                handlData.sendMessage(msg);
            }

            @Override
            public void despatch(Object obj, Object other) {
                handlData.sendEmptyMessage(123);
            }

            @Override
            public void despatch(Object obj) {
                // 获取服务端版本号

                Message msg = handlData.obtainMessage();
                Serializable sera = (Serializable) obj;

                msg.getData().putSerializable("version", sera);
                msg.what = -111;
                handlData.sendMessage(msg);
            }
        }, MySettingsAct.this);

        // Reads the hash from the current user info in UserManager.
        String hash = UserManager.getInstance().getUserInfo().getHash();

        version.sendVersion(getVersion(), hash);
    }

    /**
     * Builds the dialog with this activity as the listener for both buttons; the path and ver
     * arguments are not read, so btn_pos uses versionentity instead.
     */
    private void showUpdataDialog(String updateinfo, String path, String ver) {
        alt = new AlertDialog(MySettingsAct.this).builder();
        alt.setTitle("升级提醒").setMsg(updateinfo)
                .setPositiveButton("确定", this).setNegativeButton("取消", this)
                .show();
    }

    /**
     * Any lookup exception is swallowed, so the fallback text is returned and updateVersion sends
     * it to the server as the version.
     */
    public String getVersion() {
        String version = "获取版本出错";
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception e) {
        }
        return version;
    }

}
