/*
 * Activity that loads an existing notebook into a title field and a body field and lets the user
 * pick one picture. On save it writes the notebook through MyNotesBookDao and finishes with a
 * result. The body travels as HTML: Html.fromHtml on load and Html.toHtml on save.
 */
package com.huangdali.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.EditText;

import com.huangdali.base.EditorResultBean;
import com.lorlatia.waguchat.bean.MyNotesBook;
import com.lorlatia.waguchat.bean.MyNotesBookContent;
import com.lorlatia.waguchat.db.dao.MyNotesBookDao;
import com.lorlatia.waguchat.ui.base.ActivityBase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import zhishang.com.juyou.R;

/**
 * Notebook editor. Extras: "is_create_new" (boolean) and, when editing, "notebook_id". Saving
 * stores the notebook for the logged-in user and returns RESULT_OK with "notebook_id" and
 * "contents" (an EditorResultBean); leaving without saving returns RESULT_CANCELED. One picked
 * picture is kept as the notebook's originalFileName and returned as an "img" content.
 */
public class HRichEditorView extends ActivityBase {
    private MyNotesBook notebook;
    private EditText titleEdit;
    private EditText contentEdit;
    private String picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h_rich_editor_view);
        titleEdit = findViewById(R.id.editor_title);
        contentEdit = findViewById(R.id.editor_content);
        // Without the extra the screen creates a new notebook. An unknown notebook_id also leaves
        // notebook null, so saving then creates a new one.
        if (!getIntent().getBooleanExtra("is_create_new", true)) {
            notebook = MyNotesBookDao.getInstance().getNotebookByNoteBookId(getIntent().getStringExtra("notebook_id"));
        }
        if (notebook != null) {
            titleEdit.setText(notebook.getNotebookName());
            if (notebook.getNoteBookDescribe() != null) {
                contentEdit.setText(Html.fromHtml(notebook.getNoteBookDescribe(), Html.FROM_HTML_MODE_LEGACY));
            }
        }
        findViewById(R.id.editor_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.editor_save).setOnClickListener(v -> save());
        // Request code 1 is matched in onActivityResult.
        findViewById(R.id.editor_pick).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Stores the content Uri as text, not a file path; a second pick replaces the first.
            picture = data.getData().toString();
        }
    }

    private void save() {
        long now = System.currentTimeMillis();
        // A new notebook gets its 32-character id (a UUID without dashes), owner and creation time
        // once; edits keep them.
        if (notebook == null) {
            notebook = new MyNotesBook();
            notebook.setNotesBookId(UUID.randomUUID().toString().replace("-", ""));
            notebook.setUserId(coreManager.getSelf().getUserId());
            notebook.setCreateTime(now);
        }
        String title = titleEdit.getText().toString().trim();
        // Each line becomes its own paragraph in the stored HTML.
        String html = Html.toHtml(contentEdit.getText(), Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
        // An empty or blank title is saved as the untitled string.
        notebook.setNotebookName(TextUtils.isEmpty(title) ? getString(R.string.view_editor_untitled) : title);
        notebook.setNoteBookDescribe(html);
        notebook.setLastEditTime(now);
        // Without a new pick the stored picture is kept and is still returned below.
        if (picture != null) {
            notebook.setOriginalFileName(picture);
        }
        MyNotesBookDao.getInstance().saveNotebook(notebook);

        List<MyNotesBookContent> contents = new ArrayList<>();
        contents.add(new MyNotesBookContent("text", html));
        if (notebook.getOriginalFileName() != null) {
            contents.add(new MyNotesBookContent("img", notebook.getOriginalFileName()));
        }
        Intent data = new Intent();
        data.putExtra("notebook_id", notebook.getNotesBookId());
        data.putExtra("contents", new EditorResultBean(contents));
        // The notebook is written before finishing, so the caller can load it by the returned id.
        setResult(RESULT_OK, data);
        finish();
    }
}
