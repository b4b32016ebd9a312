/*
 * Shows a list of teacher QR codes that the server sends 10 to a page, with pull-to-refresh and
 * automatic loading of the next page when the list is scrolled to its end. The shared fields page,
 * hasMore and loading gate every request: the scroll listener and onRefresh both go through
 * loadQrCodes, whose callbacks advance or end paging and refill teacherQrCodes. The inner adapter
 * reads teacherQrCodes directly. Tapping a row opens QrCodeDetailsActivity with a shared-element
 * transition on Lollipop and later; on older systems it opens a dialog whose button downloads the
 * QR image into the picture folder and asks the media scanner to index it.
 */
package zendeDex.fragement;

import zendeDex.activity.QrCodeDetailsActivity;
import zendeDex.model.TeacherQrCode;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;

import fenreFen.ChapterHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;
import okHttp.callback.FileCallBack;

import okhttp3.Call;
import okhttp3.Response;

import bravaRo.StatisticalBaseFragment;

public class TeacherQrFragement extends StatisticalBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	RecyclerView recyclerView;
	QrShowAdapter adapter;
	SwipeRefreshLayout refreshLayout;
	List<TeacherQrCode> teacherQrCodes = new ArrayList<>();
	/**
	 * Zero-based index of the next page to request; it only grows after a successful non-null
	 * response, and onRefresh sets it back to 0.
	 */
	int page = 0;
	/**
	 * Becomes false once a page comes back with fewer than 10 items or as null, which stops scroll
	 * loading until the next refresh.
	 */
	boolean hasMore = true;
	/**
	 * Set before each request and cleared when a response for the current page arrives, so
	 * repeated scroll events at the bottom do not start duplicate requests.
	 */
	boolean loading = false;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutId = R.layout.fragment_qr_teacher;
		if (getArguments() != null) {
		}
	}

	@Override
	protected void initView() {
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_main);
		recyclerView = (RecyclerView) view.findViewById(R.id.rv_main);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeColors(Color.RED);
		adapter = new QrShowAdapter();
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// The bottom is reached when the visible extent plus the offset covers the whole
				// range, e.g. extent 800 + offset 1200 >= range 2000 triggers the next page.
				if (hasMore && (!loading) && (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()) >= (recyclerView.computeVerticalScrollRange())) {//加载更多
					loadQrCodes();
				}
				super.onScrolled(recyclerView, dx, dy);
			}
		});
		// The first page loads as soon as the view is set up, without showing the refresh spinner.
		loadQrCodes();
	}

	@Override
	public void onRefresh() {
		// Resetting page and hasMore makes the next success clear the list and start over from
		// page 0.
		page = 0;
		hasMore = true;
		loadQrCodes();
	}

	private void loadQrCodes() {
		loading = true;
		// The page is captured so the callbacks can tell whether a refresh has reset page while
		// this request was in flight.
		final int requestPage = page;
		OkHttpUtils.get().tag(this)
				.addParams("page", String.valueOf(page))
				.addParams("pageSize", String.valueOf("10"))
				.url("https://www.school.example/api/QrCodeManage/GetQrCodeTeacherList")
				.build()
				.execute(new Callback<List<TeacherQrCode>>() {

					@Override
					public List<TeacherQrCode> parseNetworkResponse(Response response) throws Exception {
						return (List<TeacherQrCode>) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<TeacherQrCode>>() {
						}.getType(), true);
					}

					@Override
					public void onFailure(int errorState, Call call, Exception error) {
						// E.g. page 2 is loading when the user refreshes: page becomes 0, so the
						// late page-2 result is ignored and cannot be appended to the fresh list.
						if (requestPage != page)
							return;
						loading = false;
						// The toast appears and the spinner stops after any failure. Items already
						// listed are left as they are.
						refreshLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								showToast("网络请求失败");
								refreshLayout.setRefreshing(false);
							}
						}, 500);
					}

					@Override
					public void onSuccess(List<TeacherQrCode> o) {
						if (requestPage != page)
							return;
						loading = false;
						// The spinner stop is delayed 500 ms, so a fast response still shows the
						// refresh animation briefly.
						refreshLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								refreshLayout.setRefreshing(false);
							}
						}, 500);
						// A page-0 result replaces the list instead of appending to it, which is
						// how a refresh drops old rows.
						if (page == 0)
							teacherQrCodes.clear();
						if (o != null) {
							// A short page means the server has nothing more: 7 items end paging,
							// while 10 items advance page so the next scroll asks for the
							// following page.
							if (o.size() < 10)
								hasMore = false;
							teacherQrCodes.addAll(o);
							page++;
						} else {
							hasMore = false;
						}
						adapter.notifyDataSetChanged();

					}

				});
	}

	private void showQrDialog(final TeacherQrCode qrCode) {
		View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_teacher_qr, null);
		Dialog dialog = new Dialog(getContext(), R.style.createDialog);
		dialog.setCancelable(true);
		dialog.setContentView(dialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		ImageView headView = (ImageView) dialogView.findViewById(R.id.iv_head);
		ImageView qrView = (ImageView) dialogView.findViewById(R.id.iv_qr);
		TextView nameView = (TextView) dialogView.findViewById(R.id.tv_name);
		TextView postionView = (TextView) dialogView.findViewById(R.id.tv_position);
		Button saveButton = (Button) dialogView.findViewById(R.id.bt_save);
		nameView.setText(qrCode.getName());
		postionView.setText(qrCode.getPositional());
		Glide.with(getActivity()).load(qrCode.getHeadImage()).placeholder(R.drawable.load_default).into(headView);
		Glide.with(getActivity()).load(qrCode.getQrCodePath()).placeholder(R.drawable.load_default).into(qrView);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The file name is the teacher name, a dash, the id and the extension taken from
				// the last dot of the QR path, e.g. a path ending in ".png" with id 12 gives
				// "<name>-12.png".
				String name = qrCode.getName() + "-" + qrCode.getId() + qrCode.getQrCodePath().substring(qrCode.getQrCodePath().lastIndexOf("."));
				OkHttpUtils.get().tag(this)
						.url(qrCode.getQrCodePath())
						.build()
						.execute(new FileCallBack(ChapterHelper.getHelper().getPicturePath(), name) {
							@Override
							public void onSuccess(Object o) {
								onSaved((File) o);
							}

							@Override
							public void inProgress(float progress, long total) {

							}

							@Override
							public void onFailure(int errorState, Call call, Exception error) {
								showToast("保存失败");
							}

							public void onSaved(File response) {
								showToast("保存成功,图片路径：" + ChapterHelper.getHelper().getPicturePath() + name);
								// The media scan broadcast lets the gallery index the saved file
								// so that it shows up without a rescan of the device.
								Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
								Uri uri = Uri.fromFile(response);
								intent.setData(uri);
								v.getContext().getApplicationContext().sendBroadcast(intent);
							}
						});
			}
		});
		dialog.show();
	}

	public class QrShowAdapter extends RecyclerView.Adapter<QrShowAdapter.QrViewHolder> {

		@Override
		public QrViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new QrViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_qr_show, parent, false));
		}

		@Override
		public void onBindViewHolder(QrViewHolder holder, final int position) {
			holder.nameView.setText(teacherQrCodes.get(position).getName());
			holder.reasonView.setText(teacherQrCodes.get(position).getDesc());
			holder.positionView.setText(teacherQrCodes.get(position).getPositional());
			Glide.with(getActivity()).load(teacherQrCodes.get(position).getHeadImage()).placeholder(R.drawable.load_default).into(holder.headView);
			Glide.with(getActivity()).load(teacherQrCodes.get(position).getQrCodePath()).placeholder(R.drawable.load_default).into(holder.qrView);
		}

		@Override
		public int getItemCount() {
			// Besides the count, this sets the list background to white when there are rows and to
			// transparent when empty, every time the adapter is queried.
			if (teacherQrCodes.size() > 0) {
				recyclerView.setBackgroundColor(Color.WHITE);
			} else {
				recyclerView.setBackgroundColor(Color.TRANSPARENT);
			}
			return teacherQrCodes.size();
		}


		class QrViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			ImageView headView;
			ImageView qrView;
			TextView nameView;
			TextView reasonView;
			TextView positionView;

			public QrViewHolder(View itemView) {
				super(itemView);
				headView = (ImageView) itemView.findViewById(R.id.iv_head);
				qrView = (ImageView) itemView.findViewById(R.id.iv_qr);
				nameView = (TextView) itemView.findViewById(R.id.tv_name);
				reasonView = (TextView) itemView.findViewById(R.id.tv_reason);
				positionView = (TextView) itemView.findViewById(R.id.tv_position);
				itemView.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), QrCodeDetailsActivity.class);
				// getPosition gives this row's index in teacherQrCodes, so the extra carries the
				// exact item that was bound to it.
				intent.putExtra("teacherQrCode", teacherQrCodes.get(getPosition()));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// Each view is paired with a transition name; the started activity must give
					// its matching views the same names for the shared-element animation to
					// connect.
					ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(getActivity(), Pair.create(headView, "iv_head"),
							Pair.create(nameView, "tv_name"),
							Pair.create(qrView, "iv_qr"),
							Pair.create(positionView, "tv_position"));
					startActivity(intent, activityOptions.toBundle());
				} else {
					// Before Lollipop there are no scene transitions, so the same item is shown in
					// a dialog instead of a new screen.
					showQrDialog(teacherQrCodes.get(getPosition()));
				}
			}
		}

	}

}
