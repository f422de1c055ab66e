/*
 * Handles company certification: the user enters a company name and a business licence number,
 * chooses or photographs a licence image and uploads all three. The is_register extra selects the
 * mode. In registration the form shows at once and offers a link to the company profile editor;
 * otherwise the screen first checks the audit status with the server and may close or redirect.
 * Picking an image runs from onClick through startActivityForResult to onActivityResult and
 * getImageToView, which set selectType, selectImagPath and isImage; submit later reads those three
 * fields to decide whether to send and which file to send.
 */
package com.cydavio.company.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavio.company.R;
import com.cydavio.company.config.StatusConfig;
import com.cydavio.company.https.Network;
import com.cydavio.company.ui.base.TwoBaseActivity;
import com.cydavio.company.utils.ImageUtil;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.utils.UrlUtil;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 证书认证
 */
public class IdentifyActivity extends TwoBaseActivity implements View.OnClickListener {
    /**
     * Request codes that let onActivityResult tell a gallery result from a camera result.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;

    private EditText et_company_identify_name;
    private EditText et_company_identify_num;
    private ImageView iv_company_identify_pic;
    private RelativeLayout rl_company_identify_pic;
    private TextView tv_company_identify_submit_pic;
    private TextView tv_company_identify_submit_camara;
    private TextView tv_company_identification_submit;
    private TextView tv_company_identification_wait;

    /**
     * Gate that submit checks; it is set true only after an image has been decoded and saved in
     * getImageToView.
     */
    private boolean isImage = false;

    /**
     * Joined to Tools.getCardPath(), this gives the one file the camera writes, onActivityResult
     * reads and submit uploads.
     */
    private String savePath = "/.school51";
    private String imagesName = "company_license.jpg";
    private String selectImagPath;
    /**
     * 1 means the gallery and 2 means the camera; it stays 0 until an image result arrives, and
     * submit picks the upload file by it.
     */
    private int selectType;
    private boolean isRegister;


    /**
     * @param context 上一个Activity
     */
    public static void actionStart(Context context){
        Intent i =new Intent(context,IdentifyActivity.class);
        i.putExtra("is_register", false);
        context.startActivity(i);
    }

    /**
     * The overload lets registration launch the form directly; the one-argument version always
     * passes false.
     */
    public static void actionStart(Context context, boolean isRegister){
        Intent i =new Intent(context,IdentifyActivity.class);
        i.putExtra("is_register", isRegister);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleManager.setTitleText("企业认证");

        Intent intent = getIntent();
        // getExtras() is non-null when the screen is started through either actionStart, since
        // both put is_register.
        isRegister = intent.getExtras().getBoolean("is_register", false);
        if (isRegister)
        {
            setContent(R.layout.activity_company_identification);
            initView();
        }
        else
        {
            //先去获取认证信息
            getJSON(UrlUtil.init("/company_parttime/check_verify"), new Network.NetworkJsonCallback() {
                @Override
                public void jsonLoaded(JSONObject json, int status) {
                    try {
                        JSONObject data = Tools.getJJson(json, "data");
                        String is_audit = Tools.getJStr(data, "is_audit");
                        int audit = Tools.toNumber(is_audit);
                        // Routing by audit value: 5 redirects to the company editor, 2 shows a
                        // toast and closes, 1 shows the already-certified layout, and any other
                        // value shows the form.
                        if (audit == 5)
                        {
                            Tools.showToast(context, "请继续完善一下您的企业资料吧！");
                            EditCompanyActivity.actionStart(context, true);
                            finish();
                        }
                        else if (audit == 2) {
                            Tools.showToast(context, "您的资料正在审核中！");
                            finish();
                        }
                        else if (audit == 1)
                        {
                            setContent(R.layout.activity_company_identification_yes);
                            // That layout reuses the submit id, but here the button only closes
                            // the screen, because initView is not called and submit is never
                            // wired.
                            findViewById(R.id.tv_company_identification_submit).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                        } else {
                            setContent(R.layout.activity_company_identification);
                            initView();
                        }
                    } catch (Exception e) {
                        Tools.catchException(e);
                        // Any error in reading the status falls back to the blank form, so the
                        // user can still apply.
                        setContent(R.layout.activity_company_identification);
                        initView();
                    }

                }
            }, null);
        }

    }

    private void initView() {
        et_company_identify_name = (EditText) findViewById(R.id.et_company_identify_name); // 输入单位
        et_company_identify_num = (EditText) findViewById(R.id.et_company_identify_num); // 执照号码
        iv_company_identify_pic = (ImageView) findViewById(R.id.iv_company_identify_pic); // 显示
        rl_company_identify_pic = (RelativeLayout) findViewById(R.id.rl_company_identify_pic); // 装图片区域
        // 获取图片像册图片
        tv_company_identify_submit_pic = (TextView) findViewById(R.id.tv_company_identify_submit_pic);
        tv_company_identify_submit_pic.setOnClickListener(this);

        // 拍照录制图片
        tv_company_identify_submit_camara = (TextView) findViewById(R.id.tv_company_identify_submit_camara);
        tv_company_identify_submit_camara.setOnClickListener(this);

        // 提交
        tv_company_identification_submit = (TextView) findViewById(R.id.tv_company_identification_submit); // 提交
        tv_company_identification_submit.setOnClickListener(this);
        tv_company_identification_wait = (TextView) findViewById(R.id.tv_company_identification_wait);
        // The wait link shows only during registration, where the back button is hidden and this
        // link is the way forward to the profile editor.
        if (!isRegister)
            tv_company_identification_wait.setVisibility(View.GONE);
        else
        {
            titleManager.showOneBack(false);
            tv_company_identification_wait.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_company_identify_submit_pic: {
                Intent intentFromGallery = new Intent();
                intentFromGallery.setType("image/*"); // 设置文件类型
                intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                IdentifyActivity.this.startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);

                break;
            }
            case R.id.tv_company_identify_submit_camara: {
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // 判断存储卡是否可以用，可用进行存储
                if (Tools.hasSdcard()) {

                    // With a card present the camera is told to write the photo to the fixed file;
                    // without one no output file is given and onActivityResult later shows a toast
                    // instead.
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Tools.getCardPath() + savePath, imagesName)));
                }
                IdentifyActivity.this.startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);

                break;
            }
            case R.id.tv_company_identification_submit: {
                submit();
                break;
            }
            case R.id.tv_company_identification_wait:
                Tools.showToast(context, "请完善一下您的企业资料吧！");
                EditCompanyActivity.actionStart(context, true);
                finish();
                break;
        }
    }

    /**
     * onActivityResult
     * 获取图片之后放到imageview上
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 获取图片

        if (resultCode != RESULT_CANCELED)
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    selectType = 1;
                    // The gallery returns a content URI, which must be turned into a file path
                    // before it can be decoded.
                    getImageToView(toFilePath(data.getData()));

                    break;
                case CAMERA_REQUEST_CODE:
                    if (Tools.hasSdcard()) {
                        selectType = 2;
                        File photoFile = new File(Tools.getCardPath() + savePath, imagesName);
                        // The camera's image is read from the file given as EXTRA_OUTPUT rather
                        // than from the returned intent.
                        getImageToView(photoFile.toString());
                    } else {
                        Tools.showToast(this, "未找到存储卡，无法存储照片！");
                    }

                    break;
            }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 根据uri获取文件路径
     *
     * @param uri uri
     */
    public String toFilePath(Uri uri) {
        // Looks up the DATA column for the URI through managedQuery; if the query or the read
        // throws, it falls back to uri.getPath().
        String path = "";
        try {

            String[] proj = {
                MediaStore.Images.Media.DATA
            };
            Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualimagecursor.moveToFirst();
            path = actualimagecursor.getString(actual_image_column_index);
        } catch (Exception e) {
            Tools.catchException(e);
            path = uri.getPath();
        }

        return path;
    }


    /**
     * @param filePath 路径
     *                 设置图片
     */
    private void getImageToView(String filePath) {
        try {
            Bitmap photo = null;
            // Decodes a reduced bitmap, targeting 480 by 800, so that large photos load into
            // memory at a smaller size.
            photo = ImageUtil.decodeSampledBitmapFromPath(filePath, 480, 800);//获取缩略图

            final File file = ImageUtil.saveBitmapToFile(filePath, photo);

            // Only a gallery pick records its path; for the camera, submit rebuilds the fixed file
            // path instead.
            if (selectType == 1) {
                selectImagPath = filePath;
            }
            rl_company_identify_pic.setVisibility(View.VISIBLE);

            // Tapping the preview opens the saved file in an external image viewer.
            iv_company_identify_pic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "image/*");
                    startActivity(intent);
                }
            });
            // Set only after decoding and saving succeed. On an exception no picture counts as
            // chosen, since selectType already names the source that failed.
            isImage = true;
        } catch (Exception e) {
            Tools.catchException(e);
            isImage = false;
        }
    }

    /**
     * 提交数据
     */
    private void submit() {

        final String company_name = et_company_identify_name.getText().toString();
        final String business_license_num = et_company_identify_num.getText().toString();

        // Checks run in order — name, then licence number, then image — and only the first failure
        // is shown as a toast.
        if (Tools.isNull(company_name)) {
            Tools.showToast(context, "请输入企业名称！");
        } else if (Tools.isNull(business_license_num)) {
            Tools.showToast(context, "请输入营业执照号码！");
        } else if (!isImage) {
            Tools.showToast(context, "请选择或者拍照营业执照！");
        } else {
            AjaxParams params = new AjaxParams();

            params.put("company_name", company_name);
            params.put("business_license_num", business_license_num);

            try {
                File f = null;
                // The file is chosen by the source that was last picked; if put throws
                // FileNotFoundException, the error is logged and the request is still sent without
                // the file.
                if (selectType == 2) {
                    f = new File(Tools.getCardPath() + savePath, imagesName);
                } else if (selectType == 1) {
                    f = new File(selectImagPath);
                }
                params.put("business_file", f);
            } catch (FileNotFoundException e) {
                Tools.catchException(e);
            }

            postJSON(UrlUtil.init("/company_parttime/company_attestation"), new Network.NetworkJsonCallback() {
                @Override
                public void jsonLoaded(JSONObject json, int status) {
                    if (StatusConfig.success == status) {
                        // On success, registration continues to the company editor while a normal
                        // visit shows the server's info and closes; on failure the screen stays
                        // open with the server's message.
                        if (isRegister)
                        {
                            Tools.showToast(context, "请继续完善一下您的企业资料吧！");
                            EditCompanyActivity.actionStart(context, true);
                            finish();
                        }
                        else
                        {
                            String info = Tools.getJStr(json, "info");
                            Tools.showToast(IdentifyActivity.this, info);
                            finish();
                        }

                    } else {
                        Tools.showToast(IdentifyActivity.this, Tools.getJStr(json, "info"));
                    }
                }
            }, null, params);

        }
    }
}
