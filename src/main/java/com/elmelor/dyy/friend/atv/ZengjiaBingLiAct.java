/*
 * Lets the user write a record with a title, a description and up to ten uploaded pictures, then
 * submit it to the server. Tapping a picture slot either opens a file picker or opens a viewer on
 * the pictures already uploaded. When a file is picked, onActivityResult turns its URI into a
 * local path, writes a new image file, uploads it and adds the returned URL to imgurlList. Delete
 * badges remove a URL, and setview redraws every slot. Submitting sends the URL list as JSON
 * through BingLiTijiao, whose callbacks post Messages to MainHandler. imgurlList, num and isload
 * are shared state that must keep describing the same slots.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.ImageColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.imagedemo.ImagePagerActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.BingLiTijiao;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.utils.SystemUtil;
import com.elmelor.dyy.friend.views.LoadMask;
import com.elmelor.dyy.friend.views.MessageBox;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增加病历页面
 */
public class ZengjiaBingLiAct extends Activity implements View.OnClickListener {
    /**
     * Shows pictures in ImageViews. It is given a URL in setview and a local file path after an
     * upload.
     */
    private BitmapUtils bitmapUtils;
    private TextView txt_tou, txt_tou2, txt_1, txt_2;
    private EditText editxt_title, editxt_context;
    private LoadMask loadMask = null;
    /**
     * img_1..img_10 are the ten picture slots. img_11, img_22 … img_1010 are the delete badges at
     * the same ten positions. img_tou is the back button and img_tou2 is a header icon that gets
     * hidden.
     */
    private ImageView img_tou, img_1, img_2, img_3, img_4, img_5, img_6, img_7, img_8, img_9, img_10, img_11, img_22, img_33, img_44, img_55, img_66, img_77, img_88, img_99, img_1010, img_tou2;
    /**
     * imgList holds the slots in order and imgList1 holds the badges in order. Index i in both
     * lists belongs to the picture at index i of imgurlList, so both lists must hold ten entries
     * in matching order.
     */
    private ArrayList<ImageView> imgList, imgList1;
    /**
     * Index of the next free slot. setview sets it to imgurlList.size(), and each successful
     * upload raises it by one.
     */
    private int num = 0;
    private String jsonStr;
    /**
     * isload[i] true means a click on slot i opens the file picker. False means the slot holds a
     * picture and a click opens the viewer. There is one entry per slot.
     */
    private Boolean[] isload = new Boolean[10];
    /**
     * These ten values are read only once, in onCreate, to seed isload. Later writes to isload
     * replace array elements and leave these fields unchanged.
     */
    private Boolean aisload = true;
    private Boolean bisload = true;
    private Boolean cisload = true;
    private Boolean disload = true;
    private Boolean eisload = true;
    private Boolean fisload = true;
    private Boolean hisload = true;
    private Boolean iisload = true;
    private Boolean jisload = true;
    private Boolean kisload = true;
    // 网络请求的handler
    private MainHandler mainHandler = new MainHandler();
    /**
     * URLs returned by the upload server, in slot order. They are passed to the viewer and
     * serialised on submit.
     */
    private ArrayList<String> imgurlList;

    /**
     * Inflates the layout and registers this class as listener on all twenty image views. It also
     * fills imgList and imgList1 in matching order, so that position i in both lists is slot i.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zengjia_rizi);
        bitmapUtils = new BitmapUtils(this);
        // 加载框
        loadMask = new LoadMask(this);
        imgList = new ArrayList<ImageView>();
        imgList1 = new ArrayList<ImageView>();
        imgurlList = new ArrayList<String>();
        // Every slot starts in pick mode.
        isload[0] = aisload;
        isload[1] = bisload;
        isload[2] = cisload;
        isload[3] = disload;
        isload[4] = eisload;
        isload[5] = fisload;
        isload[6] = hisload;
        isload[7] = iisload;
        isload[8] = jisload;
        isload[9] = kisload;
        // 获取
        img_1 = (ImageView) findViewById(R.id.img_1);
        img_2 = (ImageView) findViewById(R.id.img_2);
        img_3 = (ImageView) findViewById(R.id.img_3);
        img_4 = (ImageView) findViewById(R.id.img_4);
        img_5 = (ImageView) findViewById(R.id.img_5);
        img_6 = (ImageView) findViewById(R.id.img_6);
        img_7 = (ImageView) findViewById(R.id.img_7);
        img_8 = (ImageView) findViewById(R.id.img_8);
        img_9 = (ImageView) findViewById(R.id.img_9);
        img_10 = (ImageView) findViewById(R.id.img_10);
        img_11 = (ImageView) findViewById(R.id.img_11);

        img_22 = (ImageView) findViewById(R.id.img_22);
        img_33 = (ImageView) findViewById(R.id.img_33);
        img_44 = (ImageView) findViewById(R.id.img_44);
        img_55 = (ImageView) findViewById(R.id.img_55);
        img_66 = (ImageView) findViewById(R.id.img_66);
        img_77 = (ImageView) findViewById(R.id.img_77);
        img_88 = (ImageView) findViewById(R.id.img_88);
        img_99 = (ImageView) findViewById(R.id.img_99);
        img_1010 = (ImageView) findViewById(R.id.img_1010);
        // 设置监听
        img_1.setOnClickListener(this);
        img_2.setOnClickListener(this);
        img_3.setOnClickListener(this);
        img_4.setOnClickListener(this);
        img_5.setOnClickListener(this);
        img_6.setOnClickListener(this);
        img_7.setOnClickListener(this);
        img_8.setOnClickListener(this);
        img_9.setOnClickListener(this);
        img_10.setOnClickListener(this);
        img_11.setOnClickListener(this);
        img_22.setOnClickListener(this);
        img_33.setOnClickListener(this);
        img_44.setOnClickListener(this);
        img_55.setOnClickListener(this);
        img_66.setOnClickListener(this);
        img_77.setOnClickListener(this);
        img_88.setOnClickListener(this);
        img_99.setOnClickListener(this);
        img_1010.setOnClickListener(this);
        // 添加到集合中
        imgList.add(img_1);
        imgList.add(img_2);
        imgList.add(img_3);
        imgList.add(img_4);
        imgList.add(img_5);
        imgList.add(img_6);
        imgList.add(img_7);
        imgList.add(img_8);
        imgList.add(img_9);
        imgList.add(img_10);

        imgList1.add(img_11);
        imgList1.add(img_22);
        imgList1.add(img_33);
        imgList1.add(img_44);
        imgList1.add(img_55);
        imgList1.add(img_66);
        imgList1.add(img_77);
        imgList1.add(img_88);
        imgList1.add(img_99);
        imgList1.add(img_1010);
        // 初始化控件
        txt_tou = (TextView) findViewById(R.id.txt_tou);
        txt_1 = (TextView) findViewById(R.id.txt_1);
        txt_2 = (TextView) findViewById(R.id.txt_2);
        txt_2.setText("病历描述");
        txt_1.setText("病历标题");
        editxt_title = (EditText) findViewById(R.id.editxt_title);
        editxt_context = (EditText) findViewById(R.id.editxt_context);
        // 获取
        txt_tou2 = (TextView) findViewById(R.id.txt_tou2);
        img_tou = (ImageView) findViewById(R.id.img_tou);
        img_tou2 = (ImageView) findViewById(R.id.img_tou2);
        txt_tou.setText("增加病历");
        // The header's text becomes the submit button, and the icon beside it is hidden.
        txt_tou2.setVisibility(View.VISIBLE);
        txt_tou2.setText("提交");
        txt_tou2.setOnClickListener(this);
        img_tou2.setVisibility(View.GONE);
        img_tou.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: back, submit, the ten slots and the ten delete badges.
        switch (v.getId()) {
            case R.id.img_tou:
                finish();
                break;
            case R.id.txt_tou2:
                //  获取用户当前输入的数据
                String title = editxt_title.getText().toString();
                String content = editxt_context.getText().toString();
                // A submit needs a non-empty title, a non-empty description and at least one
                // uploaded picture URL. Otherwise the required-field toast is shown and nothing is
                // sent.
                if (title == null || title.equals("") || content == null || content.equals("") || imgurlList.size() < 1) {
                    MessageBox.paintToast(this, "带*号为必填");
                    return;
                }

                // The request starts before the mask appears. MainHandler hides the mask when the
                // reply message is handled.
                tijiaobingli();
                loadMask.startLoad("正在提交");
                break;
            case R.id.img_1:
                // A slot in pick mode opens the chooser. A filled slot opens the viewer at its own
                // index over the full URL list.
                if (isload[0])
                    loadImg();
                else
                    imageBrower(0, imgurlList);
                break;
            case R.id.img_2:
                if (isload[1])
                    loadImg();
                else
                    imageBrower(1, imgurlList);
                break;
            case R.id.img_3:
                if (isload[2])
                    loadImg();
                else
                    imageBrower(2, imgurlList);
                break;
            case R.id.img_4:
                if (isload[3])
                    loadImg();
                else
                    imageBrower(3, imgurlList);
                break;
            case R.id.img_5:
                if (isload[4])
                    loadImg();
                else
                    imageBrower(4, imgurlList);
                break;
            case R.id.img_6:
                if (isload[5])
                    loadImg();
                else
                    imageBrower(5, imgurlList);
                break;
            case R.id.img_7:
                if (isload[6])
                    loadImg();
                else
                    imageBrower(6, imgurlList);
                break;
            case R.id.img_8:
                if (isload[7])
                    loadImg();
                else
                    imageBrower(7, imgurlList);
                break;
            case R.id.img_9:
                if (isload[8])
                    loadImg();
                else
                    imageBrower(8, imgurlList);
                break;
            case R.id.img_10:
                if (isload[9])
                    loadImg();
                else
                    imageBrower(9, imgurlList);
                break;
            // Each badge removes the URL at its own position, and setview then shifts the later
            // pictures left. Example: with three URLs, tapping img_22 removes index 1, the old
            // third URL moves into slot 1, and slot 2 becomes the add button.
            case R.id.img_11://删除第一张图片
                imgurlList.remove(0);
                setview();
                break;
            case R.id.img_22:
                imgurlList.remove(1);
                setview();
                break;
            case R.id.img_33:
                imgurlList.remove(2);
                setview();
                break;
            case R.id.img_44:
                imgurlList.remove(3);
                setview();
                break;
            case R.id.img_55:
                imgurlList.remove(4);
                setview();
                break;
            case R.id.img_66:
                imgurlList.remove(5);
                setview();
                break;
            case R.id.img_77:
                imgurlList.remove(6);
                setview();
                break;
            case R.id.img_88:
                imgurlList.remove(7);
                setview();
                break;
            case R.id.img_99:
                imgurlList.remove(8);
                setview();
                break;
            case R.id.img_1010:
                imgurlList.remove(9);
                setview();
                break;
        }
    }

    private void comitrizi() {

    }

    // 重新布置界面
    private void setview() {
        // First hides every slot and badge. Then it shows the first imgurlList.size() of each and
        // loads the URL into each shown slot.
        for (int i = 0; i < imgList.size(); i++) {
            imgList.get(i).setVisibility(View.GONE);
            imgList1.get(i).setVisibility(View.GONE);
        }
        for (int i = 0; i < imgurlList.size(); i++) {
            imgList.get(i).setVisibility(View.VISIBLE);
            imgList1.get(i).setVisibility(View.VISIBLE);
            // 设置图片
            bitmapUtils.display(imgList.get(i), imgurlList.get(i));
        }
        // The slot right after the last picture gets the add drawable and is put back into pick
        // mode. num is reset so the next upload fills that slot. Example: with two URLs left,
        // slots 0 and 1 show pictures, slot 2 shows the add icon, isload[2] becomes true and num
        // becomes 2.
        imgList.get(imgurlList.size()).setVisibility(View.VISIBLE);
        imgList.get(imgurlList.size()).setImageResource(R.drawable.tianjia);
        isload[imgurlList.size()] = true;
        num = imgurlList.size();
    }

    // 打开文件选择器
    private void loadImg() {
        //使用Intent.ACTION_GET_CONTENT这个Action
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        //类型为*/*表示选所有类型的数据
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // Request code 0 is passed, but onActivityResult only checks resultCode.
            startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), 0);
        } catch (ActivityNotFoundException e) {
            // Starting the chooser throws when no installed app handles GET_CONTENT. The user then
            // gets a toast instead of a crash.
            Toast.makeText(this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ImagePagerActivity receives the URL list under "image_urls" and the starting position under
     * "image_index".
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK continues. A cancelled pick falls into the default case and changes
        // nothing.
        switch (resultCode) {
            // 如果返回码是可以用的
            case Activity.RESULT_OK:
                loadMask.startLoad("正在上传...");
                Uri uri = data.getData();
                if (uri.toString().startsWith("content://com.android.providers.media.documents")) {
                    String[] photo_split = uri.toString().split("%3A");
                    System.out.println("\u9189\u9189\u9189\u9189\u9189\u9189\u9189\u9189\u9189\u9189\u9189\u9189\u9189\u9189\u9189\u9189\u9189\u9189" + data.getData());

                    uri = Uri.parse("content://media/external/images/media/" + photo_split[1]);
                }
                System.out.println("\u9189\u9189\u9189\u9189\u9189\u9189\u9189\u9189\u9189\u9189\u9189\u9189\u9189\u9189\u9189\u9189\u9189\u9189" + data.getData());
                // 执行真正的上传操作
                HttpUtils http = new HttpUtils();
                // 文件路径
                final String url = getRealFilePath(ZengjiaBingLiAct.this, uri);
                // No path could be resolved, so the mask is hidden, a toast is shown and break
                // skips the upload.
                if (url == null) {
                    loadMask.stopLoad();
                    MessageBox.paintToast(ZengjiaBingLiAct.this, "无法读取该图片");
                    break;
                }
                // 生成图片文件
                Bitmap bitmap = SystemUtil.getimage(url);
                // 使用当前时间作为文件名
                Calendar c = Calendar.getInstance();
                Long finaltime = c.getTimeInMillis();//returns the time in milliseconds. eg:1388334309047
                // 以时间戳命名的图片名称
                String name = Long.toString(finaltime) + ".jpg";

                SystemUtil.saveBitmapFile(bitmap, SystemUtil.SDPATH + name);
                File file = new File(SystemUtil.SDPATH + name);
                System.out.println("文件是否存在" + file.exists() + "文件大小" + file.length());
                // 网络请求的路径
                String uploadHost = "https://api.example/api/attach/upload";
                // The multipart body carries type "1", the logged-in user's hash and the file.
                RequestParams params = new RequestParams();
                params.addBodyParameter("type", "1");
                params.addBodyParameter("hash", UserManager.getInstance().getUserInfo().getHash());
                params.addBodyParameter("file", file);


                // 上传网络
                http.send(HttpRequest.HttpMethod.POST, uploadHost, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        loadMask.stopLoad();
                        String result = responseInfo.result;
                        // 获取上传后的图片链接; a reply that is not JSON counts as a failed upload
                        try {
                            // A JSON reply without a "url" key still adds an entry, because
                            // optString returns an empty string for a missing key.
                            JSONObject obj = new JSONObject(result);
                            imgurlList.add(obj.optString("url"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MessageBox.paintToast(ZengjiaBingLiAct.this, "上传失败");
                            return;
                        }
                        // 测试上传结果
                        System.out.println("文件的路径是@@@@@@@@@@" + url);
                        // Marks slot num as filled: its badge is shown and its flag flips, so a
                        // slot that was in pick mode becomes a view slot. num then advances, the
                        // next slot is shown if one is left, and the local file is displayed in
                        // the slot just filled. Example: num 0 shows badge 0, sets isload[0] to
                        // false and num to 1, then shows slot 1 and draws the file into slot 0.
                        if (num <= imgList.size()) {
                            imgList1.get(num).setVisibility(View.VISIBLE);

                            if (isload[num]) {
                                isload[num] = false;
                            } else {
                                isload[num] = true;
                            }
                        }
                        num++;
                        if (num <= imgList.size() - 1) {
                            imgList.get(num).setVisibility(View.VISIBLE);
                        }
                        bitmapUtils.display(imgList.get((num - 1)), url);
                        img_2.setVisibility(View.VISIBLE);
                        System.out.println(result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure the mask is hidden and the exception code is shown. The URL
                        // list and the slots stay as they were.
                        loadMask.stopLoad();
                        MessageBox.paintToast(ZengjiaBingLiAct.this, "上传失败错误信息" + error.getExceptionCode());
                    }
                });
                break;
            //如果是被拒绝
            default:
                break;
        }
    }

    /**
     * A URI with no scheme or the file scheme returns its path part. The content scheme returns
     * the DATA column of the first query row. Any other scheme, a null cursor, an empty result or
     * a missing column yields null. The cursor is closed after it is read.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 提交病历
     */
    private void tijiaobingli() {
        // 建立与后台的请求
        BingLiTijiao bingLiTijiao = new BingLiTijiao(new IHttpURLs() {
            @Override
            public void handleErrorInfo(String err) {
                Message msg = new Message();
                msg.what = -2;
                msg.getData().putString("err", err);
                mainHandler.sendMessage(msg);
            }

            @Override
            public void despatch(Object o, Object ob) {

            }

            @Override
            public void despatch(Object o) {
                Message msg = new Message();
                msg.what = 2;
                msg.getData().putSerializable("myinfo", (Serializable) o);
                mainHandler.sendMessage(msg);
            }
        }, this);
        // 使用gson序列化图片链接
        Gson gson = new Gson();
        // The URLs become a JSON string array such as ["u1","u2"]. It is sent along with the user
        // hash, the title and the description.
        jsonStr = gson.toJson(imgurlList);
        // 上传
        bingLiTijiao.sendLogin(UserManager.getInstance().getUserInfo().getHash(), editxt_title.getText().toString(), editxt_context.getText().toString(), jsonStr);
    }

    /*
        处理网络请求结果的Handler
         */
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 加载框消息框
            loadMask.stopLoad();
            String errString = null;
            // 判断网络参数
            switch (msg.what) {
                // 如果网络请求正常
                case 2:
                    MessageBox.paintToast(ZengjiaBingLiAct.this, "提交成功");
                    finish();
                    break;
                // 出错提醒
                case -2:
                    errString = msg.getData().getString("err");
                    // 提示用户
                    MessageBox.paintToast(ZengjiaBingLiAct.this, errString);
                    break;
                default:
                    break;
            }
        }
    }


}
