/*
 * Opens one document in a BDocView reader, using the server host, document id, type, token, page
 * count and title from intent string extras. Before loading, it uses LitePal to look up a
 * CloudFileProgress row by document id. If that row has a local path, the reader gets the
 * downloaded copy along with the row's page count and title; otherwise it uses the intent's
 * values. Both paths start at page 1, and the load callbacks only write to the log.
 */
package zendeDex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import base.BaseActivity;

import com.baidu.bdocreader.BDocInfo;
import com.baidu.bdocreader.BDocView;
import com.jg.ted.R;

import download.downloadModel.CloudFileProgress;

import org.litepal.crud.DataSupport;

/**
 * @Description:使用百度文档阅读器打开文档
 */
public class BdDocActivity extends BaseActivity {

    BDocView dv_doc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bd_doc);
        activityName = "在线文档";
        //禁止侧滑关闭页面
        setSwipeBackEnable(false);


        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        String host = getIntent().getStringExtra("host");
        String docId = getIntent().getStringExtra("docId");
        String docType = getIntent().getStringExtra("docType");
        String token = getIntent().getStringExtra("token");
        // totalPage arrives as a string extra and is parsed here. A missing or non-numeric value
        // throws NumberFormatException before anything loads.
        int totalPage = Integer.parseInt(getIntent().getStringExtra("totalPage"));
        String docTitle = getIntent().getStringExtra("docTitle");
        tv_title.setText(docTitle);

        BDocInfo bd = new BDocInfo(host, docId, docType, token);
        //获取到下载完成，存数据库的路径。 就不要再下载了
        String sql = "documentId = ? ";
        CloudFileProgress cloudFileProgress = DataSupport.where(sql, docId).findFirst(CloudFileProgress.class);

        // An empty path counts as no download, so a row that exists but has no path still takes
        // the else branch with the intent values.
        if (cloudFileProgress != null && !TextUtils.isEmpty(cloudFileProgress.getLocalAbsolutePath())) {
            bd.setLocalFileDir(cloudFileProgress.getLocalAbsolutePath())
                    .setTotalPage(Integer.parseInt(cloudFileProgress.getTotalPage()))
                    .setDocTitle(cloudFileProgress.getDocTitle())
                    .setStartPage(1);
        } else {
            bd.setLocalFileDir("").setTotalPage(totalPage).setDocTitle(docTitle).setStartPage(1);
        }

        dv_doc = (BDocView) findViewById(R.id.dv_doc);
        dv_doc.setOnDocLoadStateListener(new BDocView.OnDocLoadStateListener() {
            @Override
            public void onDocLoadComplete() {
                Log.d("test", "onDocLoadComplete");
            }

            @Override
            public void onDocLoadFailed(String errorDesc) {
                Log.d("test", "onDocLoadFailed errorDesc=" + errorDesc);
            }

            @Override
            public void onCurrentPageChanged(int currentPageNum) {
                Log.i("test", "currentPage = " + currentPageNum);
            }

        });

        dv_doc.loadDoc(bd);

    }
}
