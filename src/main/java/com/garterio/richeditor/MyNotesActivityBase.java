/*
 * Lists the signed-in user's notebooks, loaded from the local MyNotesBookDao, in a RecyclerView,
 * and sends the user to the rich editor to create or edit one. When the editor returns, only the
 * affected row is reloaded from the database. The activity and its adapter share one list, so
 * every change to it must be followed by the matching notify call. clickedPosition links a card
 * click to the later editor result. A sync path works through a queue one notebook at a time: a
 * handler message starts UploadPhoto for the queue head, its result feeds UploadNotes, and each
 * successful post removes the head and sends the next message.
 */
package com.garterio.richeditor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cloud.wagukeji.im.waguchat.thirdpart.okhttp.HttpUtils;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.JsonCallback;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.huangdali.base.EditorResultBean;
import com.huangdali.utils.ImageCompereUtils;
import com.huangdali.utils.ImageScaleUtils;
import com.huangdali.view.HRichEditorView;
import com.lorlatia.util.ActResultRequest;
import com.lorlatia.util.LogUtil;
import com.lorlatia.util.ToastUtil;
import com.lorlatia.waguchat.bean.MyNotesBook;
import com.lorlatia.waguchat.bean.MyNotesBookContent;
import com.lorlatia.waguchat.bean.UploadFileResult;
import com.lorlatia.waguchat.db.dao.MyNotesBookDao;
import com.lorlatia.waguchat.helper.DialogHelper;
import com.lorlatia.waguchat.helper.JMUploadService;
import com.lorlatia.waguchat.helper.LoginHelper;
import com.lorlatia.waguchat.ui.account.LoginHistoryActivityBase;
import com.lorlatia.waguchat.ui.base.ActivityBase;
import com.lorlatia.waguchat.ui.base.CoreManager;
import com.lorlatia.waguchat.ui.tool.SingleImagePreviewActivityBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zhishang.com.juyou.R;

/**
 * Owns notesBookList, the upload queue and the editor round trip; the nested adapter only reads
 * the list and reports clicks back through OnCardClickListener.
 */
public class MyNotesActivityBase extends ActivityBase {

    private Context context;

    /**
     * Passed by reference to the adapter in initView, so it must be changed here and never
     * replaced, or the adapter would keep drawing the old list.
     */
    private List<MyNotesBook> notesBookList = new ArrayList<>();
    private MyNotesViewAdapter myNotesViewAdapter;

    private ImageView iv_title_left;
    private TextView tv_title_center;
    private TextView tv_title_right;
    private ProgressBar pb_title_center; // 刷新中的进度条
    private RecyclerView myNotesListView;
    private ImageView iv_title_right;
    /**
     * Set by a card click and read in loadData when the editor returns; -1 means the editor result
     * is a new notebook, not an edit.
     */
    private int clickedPosition = -1; // 记录点击的是哪一个item

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notes);

        context = this;

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new notebook has no id yet; the editor supplies one in its result extras.
                createNotebook(true, null);
            }
        });

        initView();
    }

    /**
     * 新建或编辑笔记本
     */
    private void createNotebook(boolean isCreateNew, String notesBookId) {
        Intent intent = new Intent(context, HRichEditorView.class);
        intent.putExtra("is_create_new", isCreateNew);
        if (!isCreateNew) {
            intent.putExtra("notebook_id", notesBookId);
        }
        // The result comes back through this callback rather than through the activity's own
        // onActivityResult.
        ActResultRequest actResultRequest = new ActResultRequest(this);
        actResultRequest.startForResult(intent, new ActResultRequest.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == RESULT_OK) {
                    // Only read when the result is RESULT_OK, so a cancelled editor never reaches
                    // this cast.
                    EditorResultBean editorResultBean = (EditorResultBean) data.getSerializableExtra("contents");

                    LogUtil.e(editorResultBean.toString());

                    List<MyNotesBookContent> myNotesBookContents = editorResultBean.getContents();
                    for (MyNotesBookContent mn : myNotesBookContents) {
                        if ("img".equals(mn.getContentType())) {
                            // 图片
                        } else if ("video".equals(mn.getContentType())) {
                            // 视频
                        }
                    }

                    // The joined content is only logged; the list row is rebuilt from the
                    // database, not from this string.
                    String resultStr = "";
                    for (MyNotesBookContent mn : myNotesBookContents) {
                        resultStr += mn.getContent();
                    }

                    // 拼接返回的内容
                    LogUtil.e("最终编辑的结果：" + resultStr);
                    // For a new notebook this id picks the row to append; for an edit, loadData
                    // ignores it and uses clickedPosition instead.
                    String notesBookId = data.getStringExtra("notebook_id");

                    loadData(notesBookId);
                } else {
                    // Clearing the position here means a later create started from the FAB is not
                    // mistaken for an edit of this row.
                    clickedPosition = -1;
                }
            }
        });
    }

    /**
     * 压缩图片 返回上传路径
     */
    private String uploadFile(String imageUri) {
        // Turns the content URI into a file path and compresses the image at that path with a
        // quality argument of 30.
        String selectImagePath =
                ImageScaleUtils.getRealPathFromURI(this, Uri.parse(imageUri));
        String newPath = ImageCompereUtils.compressImg(selectImagePath, 30);
        LogUtil.e(newPath);
        // Only the file extension is taken from the compressed path, e.g. ".../a.jpg" gives "jpg".
        // With no dot, lastIndexOf returns -1 and the whole path is used. The returned path is
        // built, not the result of an upload.
        return "/upload/" + "10000000000" + "/" + "IMG_" + System.currentTimeMillis() + "." + newPath.substring(newPath.lastIndexOf(".") + 1);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is reported on every exit, whether or not anything changed.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 加载数据库数据
     */
    private void loadData(String notesBookId) {
        // Case order matters: an edit is checked first, then a new id, and only a null id with no
        // click triggers a full load.
        if (clickedPosition != -1) {
            MyNotesBook myNotesBook = MyNotesBookDao.getInstance()
                    .getNotebookByNoteBookId(notesBookList.get(clickedPosition).getNotesBookId());
            if (myNotesBook != null) {
                notesBookList.remove(clickedPosition);
                notesBookList.add(clickedPosition,myNotesBook);
            }
            // The row is refreshed even when the database no longer has the notebook; in that case
            // the old entry stays in place.
            myNotesViewAdapter.notifyItemChanged(clickedPosition);
            clickedPosition = -1;
        } else if (notesBookId != null) {
            MyNotesBook myNotesBook = MyNotesBookDao.getInstance().getNotebookByNoteBookId(notesBookId);
            if (myNotesBook != null) {
                notesBookList.add(myNotesBook);
                myNotesViewAdapter.notifyItemInserted(notesBookList.size() - 1);
            }
        } else {
            // addAll appends to the current list, so this full load is only reached from initView,
            // while the list is still empty.
            notesBookList.addAll(MyNotesBookDao.getInstance().getNoteBooks(CoreManager.requireSelf(context).getUserId()));
            myNotesViewAdapter.notifyDataSetChanged();
        }

    }

    private void initView() {
        iv_title_left = findViewById(R.id.iv_title_left);
        iv_title_left.setOnClickListener(view -> onBackPressed());
        tv_title_center = findViewById(R.id.tv_title_center);
        tv_title_center.setVisibility(View.VISIBLE);
        tv_title_center.setText("我的笔记本");
        tv_title_right = findViewById(R.id.tv_title_right);
        tv_title_right.setText("同步");
        // The text sync button is hidden; the icon below carries the sync listener.
        tv_title_right.setVisibility(View.GONE);
        tv_title_right.setOnClickListener(view -> {
            ToastUtil.showMessage("暂未开放");
        });
        pb_title_center = findViewById(R.id.pb_title_center);

        iv_title_right = findViewById(R.id.iv_title_right);
        iv_title_right.setImageResource(R.drawable.icon_sync);
        iv_title_right.setVisibility(View.VISIBLE);
        iv_title_right.setOnClickListener(view -> {
            // An empty queue means no sync is under way, so every notebook is queued. Otherwise
            // the message resumes the notebooks left over from a failed run.
            if (queue.size() == 0) {
                queue.addAll(notesBookList);
                uploadTaskHandle.sendEmptyMessage(0);
            } else {
                uploadTaskHandle.sendEmptyMessage(0);
            }
        });
        // The icon is hidden right after its listener is set, so the sync path can only be reached
        // if it is made visible again.
        iv_title_right.setVisibility(View.GONE);

        myNotesListView = (RecyclerView) findViewById(R.id.myNotesListView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        myNotesListView.setLayoutManager(linearLayoutManager);

        // The adapter gets the same list instance that loadData and the delete handler change.
        myNotesViewAdapter = new MyNotesViewAdapter(context, notesBookList);
        myNotesViewAdapter.setOnCardClickListener(new MyNotesViewAdapter.OnCardClickListener() {
            @Override
            public void onCardClick(int position, MyNotesViewAdapter.ViewHolder viewHolder, MyNotesBook myNotesBook) {
                // Stored before the editor opens, so the callback in createNotebook can find which
                // row to refresh.
                clickedPosition = position;

                createNotebook(false, myNotesBook.getNotesBookId());
            }

            @Override
            public void onCardLongClick(int position, MyNotesViewAdapter.ViewHolder viewHolder, MyNotesBook myNotesBook) {

            }

            @Override
            public void onCardDeleteClick(int position, MyNotesViewAdapter.ViewHolder viewHolder, MyNotesBook myNotesBook) {

                // Removes the row by its current adapter position, then deletes it from the
                // database by id. The list update does not wait for the database call.
                notesBookList.remove(position);
                myNotesViewAdapter.notifyItemRemoved(position);

                MyNotesBookDao.getInstance().deleteNotebook(myNotesBook.getNotesBookId());

                ToastUtil.showMessage("删除成功");
            }

            @Override
            public void onCardShareClick(int position, MyNotesViewAdapter.ViewHolder viewHolder, MyNotesBook myNotesBook) {
                ToastUtil.showMessage("需同步到云端，暂未开放，敬请期待");
            }
        });

        myNotesListView.setAdapter(myNotesViewAdapter);

        // clickedPosition is still -1 and the id is null here, so this takes the full-load branch.
        loadData(null);
    }

    /**
     * Static, so it holds no reference to the activity beyond the Context passed in. Every click
     * is forwarded to OnCardClickListener.
     */
    private static class MyNotesViewAdapter extends RecyclerView.Adapter<MyNotesViewAdapter.ViewHolder> {

        private Context context;
        private List<MyNotesBook> list;

        public MyNotesViewAdapter(Context context, List<MyNotesBook> list) {
            this.context = context;
            this.list = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.row_my_notes_book, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            // A null entry leaves the recycled view with whatever it showed last.
            if (list.get(i) == null) {
                return;
            }
            if (viewHolder == null) {
                return;
            }

            MyNotesBook myNotesBook = list.get(i);

            final ImageView iv = viewHolder.noteBookImage;// 缩略图

            String picpath = myNotesBook.getOriginalFileName();

            // Status 0 loads the image from the local original file name and status 1 from the
            // remote URL. Any other status sets no image at all.
            if (myNotesBook.getStatus() == 0) {
                if (!TextUtils.isEmpty(picpath)) {
                    // A new random signature makes a new cache key on every bind, so Glide reloads
                    // the image each time instead of using its cache.
                    Glide.with(context).load(picpath) // uri
                            .signature(new StringSignature(UUID.randomUUID().toString()))
                            .centerCrop()
                            .placeholder(R.drawable.defaultpic)
                            .error(R.drawable.image_download_fail_icon)
                            .into(iv);
                } else {
                    iv.setImageResource(R.drawable.defaultpic);
                }
            } else if (myNotesBook.getStatus() == 1) {
                if (!TextUtils.isEmpty(myNotesBook.getOriginalUrl())) {
                    Glide.with(context).load(myNotesBook.getOriginalUrl()) // uri
                            .signature(new StringSignature(UUID.randomUUID().toString()))
                            .centerCrop()
                            .placeholder(R.drawable.defaultpic)
                            .error(R.drawable.image_download_fail_icon)
                            .into(iv);
                } else {
                    iv.setImageResource(R.drawable.defaultpic);
                }
            }

            // The preview always gets the local file name, even for status 1 rows whose thumbnail
            // came from the remote URL.
            iv.setOnClickListener(new SingleImageClickListener(picpath));

            viewHolder.noteBookTitle.setText(myNotesBook.getNotebookName());

            if (myNotesBook.getNoteBookDescribe() != null) {
                // The description is stored as HTML and rendered with its markup; a null value
                // clears text left over from a recycled row.
                viewHolder.noteBookDescribe.setText(Html.fromHtml(myNotesBook.getNoteBookDescribe()));
            } else {
                viewHolder.noteBookDescribe.setText("");
            }

            // Millisecond timestamps are formatted as month.day and hour:minute, using the
            // device's default time zone.
            viewHolder.time.setText(new SimpleDateFormat("MM.dd HH:mm").format(new Date(myNotesBook.getLastEditTime())));

            viewHolder.createTime.setText("创建时间：" + new SimpleDateFormat("MM.dd HH:mm").format(new Date(myNotesBook.getCreateTime())));

            viewHolder.lastEditTime.setText("最后编辑时间：" + new SimpleDateFormat("MM.dd HH:mm").format(new Date(myNotesBook.getLastEditTime())));

            // Toggles the detail panel on this holder only. A recycled holder keeps the visibility
            // it last had.
            viewHolder.showDetail.setOnClickListener(v -> {
                if (viewHolder.detailView.getVisibility() == View.VISIBLE) {
                    viewHolder.detailView.setVisibility(View.GONE);
                } else {
                    viewHolder.detailView.setVisibility(View.VISIBLE);
                }
            });

            // 使用当前位置，删除后已绑定的位置会失效
            viewHolder.itemCard.setOnClickListener(v -> {
                int position = viewHolder.getAdapterPosition();
                if (onCardClickListener != null && position != RecyclerView.NO_POSITION) {
                    onCardClickListener.onCardClick(position, viewHolder, myNotesBook);
                }
            });

            // The position is read when the click happens, not at bind time, so it stays correct
            // after earlier rows are removed. NO_POSITION is skipped while the item is being
            // removed.
            viewHolder.Delete.setOnClickListener(v -> {
                int position = viewHolder.getAdapterPosition();
                if (onCardClickListener != null && position != RecyclerView.NO_POSITION) {
                    onCardClickListener.onCardDeleteClick(position, viewHolder, myNotesBook);
                }
            });

            viewHolder.shareNotebook.setOnClickListener(v -> {
                int position = viewHolder.getAdapterPosition();
                if (onCardClickListener != null && position != RecyclerView.NO_POSITION) {
                    onCardClickListener.onCardShareClick(position, viewHolder, myNotesBook);
                }
            });
        }

        /**
         * Stays null until the activity sets it; each click handler checks for null before calling
         * it.
         */
        private OnCardClickListener onCardClickListener;

        public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
            this.onCardClickListener = onCardClickListener;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView noteBookTitle; // 笔记标题
            private TextView noteBookDescribe; // 笔记描述
            private ImageView noteBookImage; // 笔记里面的缩略图
            private TextView time; // 显示最近修改的时间
            private TextView showDetail; // 点击显示笔记明细
            private LinearLayout detailView;
            private TextView createTime; // 创建时间
            private TextView lastEditTime; // 最后编辑时间
            private CardView itemCard;

            private TextView Delete; // 删除
            private TextView shareNotebook;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                noteBookImage = itemView.findViewById(R.id.noteBookImage); // 缩略图
                noteBookTitle = itemView.findViewById(R.id.noteBookTitle); // 笔记标题
                noteBookDescribe = itemView.findViewById(R.id.noteBookDescribe); // 笔记描述
                time = itemView.findViewById(R.id.time); // 最近修改时间
                showDetail = itemView.findViewById(R.id.showDetail); // 点击显示笔记明细
                detailView = itemView.findViewById(R.id.detailView); // 显示明细
                createTime = itemView.findViewById(R.id.createTime); // 创建时间
                lastEditTime = itemView.findViewById(R.id.lastEditTime); // 最后编辑时间
                itemCard = itemView.findViewById(R.id.itemCard); // 每个item

                Delete = itemView.findViewById(R.id.Delete);
                shareNotebook = itemView.findViewById(R.id.shareNotebook);
            }
        }

        private class SingleImageClickListener implements View.OnClickListener {
            private String url;

            SingleImageClickListener(String url) {
                this.url = url;
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SingleImagePreviewActivityBase.class);
                intent.putExtra("image_path", url);
                context.startActivity(intent);
            }
        }

        /**
         * Long click is declared but never wired to any view in onBindViewHolder.
         */
        public interface OnCardClickListener {
            void onCardClick(int position, ViewHolder holder, MyNotesBook myNotesBook);

            void onCardLongClick(int position, ViewHolder holder, MyNotesBook myNotesBook);

            void onCardDeleteClick(int position, ViewHolder holder, MyNotesBook myNotesBook);

            void onCardShareClick(int position, ViewHolder holder, MyNotesBook myNotesBook);
        }
    }

    /**
     * Written by doInBackground and read in onPostExecute; AsyncTask runs the second after the
     * first, so the value is visible on the main thread.
     */
    String mImageData = "";
    /**
     * Returns a status code: 1 when the login token is invalid, 2 for any upload or parse failure,
     * and 3 on success.
     */
    private class UploadPhoto extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays open on success and is closed later by UploadNotes' HTTP
            // callbacks.
            DialogHelper.showDefaulteMessageProgressDialog(MyNotesActivityBase.this);
        }

        @Override
        protected Integer doInBackground(String... params) {
            // 1- identify Token invalid
            if (!LoginHelper.isTokenValidation()) {
                return 1;
            }

            // A validTime of "-1" is sent as given, together with the user's token and id.
            Map<String, String> uploadParams = new HashMap<>();
            uploadParams.put("access_token", coreManager.getSelfStatus().accessToken);
            uploadParams.put("userId", coreManager.getSelf().getUserId() + "");
            uploadParams.put("validTime", "-1");

            JMUploadService jmUploadService = new JMUploadService();

            // params[0] is the queue head's original file name, passed in by the handler.
            String json = jmUploadService.uploadMyNotesSingleFile(coreManager.getConfig().UPLOAD_URL, uploadParams, params[0]);

            // 2- upload error
            if (TextUtils.isEmpty(json)) {
                return 2;
            }

            UploadFileResult result = JSON.parseObject(json, UploadFileResult.class);
            // defaultParser decides whether the response counts as a success; if it does not, the
            // run ends with status 2.
            if (!com.lorlatia.waguchat.volley.Result.defaultParser(MyNotesActivityBase.this, result, true)) {
                return 2;
            }

            // 3- upload failed
            if (result.getSuccess() != result.getTotal()) {
                return 2;
            }

            if (result.getData() == null) {
                // 4- get file path failed
                return 2;
            }

            UploadFileResult.Data data = result.getData();
            // With no images mImageData is empty, so no earlier run's image reaches this note.
            mImageData = "";
            if (data.getImages() != null && data.getImages().size() > 0) {
                mImageData = JSON.toJSONString(data.getImages(), UploadFileResult.sImagesFilter);
            }
            // 5- SUCCESS
            return 3;
        }

        @Override
        protected void onPostExecute(Integer status) {
            super.onPostExecute(status);

            // Statuses 1 and 2 end the run here. The failed notebook stays at the head of the
            // queue, so the next sync retries it.
            if (status == 1) {
                DialogHelper.dismissProgressDialog();
                startActivity(new Intent(MyNotesActivityBase.this, LoginHistoryActivityBase.class));
            } else if (status == 2) {
                DialogHelper.dismissProgressDialog();
                com.lorlatia.waguchat.util.ToastUtil.showToast(MyNotesActivityBase.this, getString(R.string.upload_failed));
            } else {
                // Status 3 chains to the note upload with the image JSON found in the background
                // step.
                UploadNotes(mImageData);
            }
        }
    }

    /**
     * Parses the image JSON into a list of string maps, then posts the metadata of the queue head.
     */
    private void UploadNotes(String imageData) {
        List<Map<String, String>> list = new ArrayList<>();
        try {
            // If imageData is "", the constructor throws JSONException, which is caught. The list
            // stays empty and the note is sent with an empty url.
            JSONArray jsonArray = new JSONArray(imageData);
            for (int i = 0; i < jsonArray.length(); i++) {
                Map<String, String> data = new HashMap<>();
                JSONObject object = jsonArray.getJSONObject(i);
                Iterator iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value = object.getString(key);
                    data.put(key, value);
                }
                list.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This checks the same head that UploadPhoto just uploaded, so the image and the note come
        // from the same notebook.
        if (queue.size() > 0) {
            MyNotesBook mn = queue.get(0);
            Map<String, String> noteParams = new HashMap<>();
            noteParams.put("access_token", coreManager.getSelfStatus().accessToken);//登陆的token
            noteParams.put("userId", coreManager.getSelf().getUserId() + "");//登陆用户id
            noteParams.put("title", mn.getNotebookName());
            noteParams.put("createTime", "" + mn.getCreateTime());
            noteParams.put("modifyTime", "" + mn.getLastEditTime());
            noteParams.put("synchroTime", "" + mn.getLastSyncTime());
            noteParams.put("synchState", "" + mn.getStatus());
            noteParams.put("author", "" + mn.getShareUserEditTime());
            // The note's url is the "tUrl" value of the first uploaded image, empty without one.
            noteParams.put("url", list.isEmpty() ? "" : "" + list.get(0).get("tUrl"));
            // Sent as a GET, so every field in noteParams goes into the request URL.
            HttpUtils.get().url(coreManager.getConfig().NOTE_ADD_NOTE)
                    .params(noteParams)
                    .build()
                    .execute(new JsonCallback() {
                        @Override
                        public void onResponse(String response) {
                            DialogHelper.dismissProgressDialog();
                            try {
                                JSONObject obj = new JSONObject(response);
                                String result = obj.getString("resultCode");
                                String msg = obj.getString("resultMsg");
                                // Only resultCode "1" removes the head. Any other code leaves it
                                // queued and shows resultMsg.
                                if (result.equals("1")) {
                                    //上传成功 从queue中去掉
                                    if (queue.size() > 0) {
                                        queue.remove(0);
                                    }
                                    // 队列中还有哦
                                    if (queue.size() > 0) {
                                        // Each successful post sends one new message, which in
                                        // turn starts the next UploadPhoto; the queue drains one
                                        // notebook at a time.
                                        uploadTaskHandle.sendEmptyMessage(0);
                                    }
                                } else {
                                    ToastUtil.showMessage(msg + " 请稍后再试");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            DialogHelper.dismissProgressDialog();
                            com.lorlatia.waguchat.util.ToastUtil.showErrorNet(mContext);
                        }
                    });
        } else {
            // The dialog opened in onPreExecute is not closed on this branch.
            ToastUtil.showMessage("数据异常，无法同步");
        }

    }

    // 同步上传队列
    List<MyNotesBook> queue = new ArrayList<>();
    // 启动异步任务
    Handler uploadTaskHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (queue.size() > 0) {
                // Each message starts one upload for the current head. An empty queue is ignored.
                new UploadPhoto().execute(queue.get(0).getOriginalFileName());
            }
        }
    };
}
