/*
 * Opens a document in a BDocView reader as BdDocActivity does, but reads docId as an int extra and
 * fills in no title view. The id becomes a string both for BDocInfo and for the LitePal lookup of
 * a CloudFileProgress row. If that row has a non-empty local path, it supplies the directory, page
 * count and title; otherwise the intent's values are used.
 */
package zendeDex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import base.BaseActivity;

import com.baidu.bdocreader.BDocInfo;
import com.baidu.bdocreader.BDocView;
import com.jg.ted.R;

import download.downloadModel.CloudFileProgress;

import org.litepal.crud.DataSupport;

/**
 * @Description:使用百度文档阅读器打开文档
 */
public class BdDocforSourceActivity extends BaseActivity {

    BDocView dv_doc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bd_doc);

        String host = getIntent().getStringExtra("host");
        // A missing docId extra falls back to 0, which is then looked up and loaded as the id "0".
        int docId = getIntent().getIntExtra("docId", 0);

        String docType = getIntent().getStringExtra("docType");
        String token = getIntent().getStringExtra("token");
        int totalPage = Integer.parseInt(getIntent().getStringExtra("totalPage"));
        String docTitle = getIntent().getStringExtra("docTitle");

        // Appending "" turns the int id into its decimal string, the same form used in the query
        // below.
        BDocInfo bd = new BDocInfo(host, docId + "", docType, token);
        //获取到下载完成，存数据库的路径。 就不要再下载了
        String sql = "documentId = ? ";
        CloudFileProgress cloudFileProgress = DataSupport.where(sql, docId + "").findFirst(CloudFileProgress.class);

        if (cloudFileProgress != null && !TextUtils.isEmpty(cloudFileProgress.getLocalAbsolutePath())) {
            // The stored page count is also a string and is parsed, so a non-numeric value in the
            // row throws before the view loads.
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
