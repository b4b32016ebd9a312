/*
 * Shows a card with either a teacher's or a class's QR code, taken from the serializable intent
 * extras. A teacher code wins when present; otherwise the class code is used. The save button
 * downloads that QR image into ChapterHelper's picture directory and broadcasts a media scan.
 * Tapping outside the card closes the screen, while taps on the card do nothing.
 */
package zendeDex.activity;

import zendeDex.model.ClassQrCode;
import zendeDex.model.TeacherQrCode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jg.ted.R;

import fenreFen.ChapterHelper;

import java.io.File;
import java.util.Date;

import okHttp.OkHttpUtils;
import okHttp.callback.FileCallBack;

import okhttp3.Call;

public class QrCodeDetailsActivity extends Activity {
    View mainLayout;
    View cardView;

    ImageView headImage;
    ImageView qrImage;
    TextView nameText;
    TextView positionText;
    /**
     * When this is null, every branch here falls back to classQrCode.
     */
    TeacherQrCode teacherQrCode;
    ClassQrCode classQrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_details);
        // Status bar coloring needs API 21 or later; older devices keep the default.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // Let the window draw the status bar background in a custom color
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#922820"));
        }
        mainLayout = findViewById(R.id.ll_main);
        cardView = findViewById(R.id.cv_main);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the dimmed background outside the card acts like Back.
                onBackPressed();
            }
        });
        // This empty listener makes the card clickable, so taps on it are consumed and do not
        // reach mainLayout's close handler.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                String fileName;
                if(teacherQrCode==null){
                    url = classQrCode.getQrCodePath();
                    // The name is title or name, a dash, the id, then the URL text from its last
                    // dot. For example, title "A", id 7 and a path ending "/x.png" give "A-7.png".
                    fileName = classQrCode.getTitle()+"-"+classQrCode.getId()+classQrCode.getQrCodePath().substring(classQrCode.getQrCodePath().lastIndexOf("."));
                }else {
                    url = teacherQrCode.getQrCodePath();
                    fileName = teacherQrCode.getName()+"-"+teacherQrCode.getId()+teacherQrCode.getQrCodePath().substring(teacherQrCode.getQrCodePath().lastIndexOf("."));
                }
                // A final copy is made so the anonymous callback can use the name in its toast.
                final String finalFileName = fileName;
                OkHttpUtils
                        .get()
                        .tag(this)
                        .addHeader("x-bce-date", ISO8601Utils.format(new Date()))
                        .url(url)
                        .build()
                        .execute(new FileCallBack(ChapterHelper.getHelper().getPicturePath(), fileName) {
                            @Override
                            public void onSuccess(Object response) {
                                onFileSaved((File) response);
                            }

                            @Override
                            public void inProgress(float progress, long total) {
                            }

                            @Override
                            public void onFailure(int id, Call call, Exception e) {
                                Toast.makeText(QrCodeDetailsActivity.this,
                                        "保存失败", Toast.LENGTH_SHORT).show();
                            }

                            // Shows the saved path and broadcasts a media scan of the written file
                            // so galleries can list it.
                            public void onFileSaved(File file) {
                                Toast.makeText(QrCodeDetailsActivity.this,
                                        "保存成功,图片路径：" + ChapterHelper.getHelper().getPicturePath() + finalFileName, Toast.LENGTH_SHORT)
                                        .show();
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                intent.setData(Uri.fromFile(file));
                                sendBroadcast(intent);
                            }
                        });
            }
        });

        headImage = (ImageView) findViewById(R.id.iv_head);
        qrImage = (ImageView) findViewById(R.id.iv_qr);
        nameText = (TextView) findViewById(R.id.tv_name);
        positionText = (TextView) findViewById(R.id.tv_position);

        // The extras are read after the listeners are set; the save handler reads these fields
        // only when tapped, so this order is enough.
        teacherQrCode = (TeacherQrCode) getIntent().getSerializableExtra("teacherQrCode");
        classQrCode = (ClassQrCode) getIntent().getSerializableExtra("classQrCode");
        if(teacherQrCode==null){
            nameText.setText(classQrCode.getTitle());
            positionText.setText(classQrCode.getSource());
            Glide.with(this).load(classQrCode.getCourseImage()).placeholder(R.drawable.load_default).into(headImage);
            Glide.with(this).load(classQrCode.getQrCodePath()).placeholder(R.drawable.load_default).into(qrImage);
        }else {
            nameText.setText(teacherQrCode.getName());
            positionText.setText(teacherQrCode.getPositional());
            Glide.with(this).load(teacherQrCode.getHeadImage()).placeholder(R.drawable.load_default).into(headImage);
            Glide.with(this).load(teacherQrCode.getQrCodePath()).placeholder(R.drawable.load_default).into(qrImage);
        }

    }


}
