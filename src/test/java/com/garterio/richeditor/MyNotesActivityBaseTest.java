/*
 * Drives the notebook screen from end to end under Robolectric. open seeds the notebook table for
 * a freshly logged-in user and starts the activity. list lays the RecyclerView out so its rows
 * exist, and tap clicks a view inside one row. edit plays through the rich editor that the screen
 * launched and feeds its result back. The tests share the uid and activity fields that open sets,
 * so open must run first in every test.
 */
package com.garterio.richeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.huangdali.base.EditorResultBean;
import com.huangdali.view.HRichEditorView;
import com.lorlatia.waguchat.AppTestBase;
import com.lorlatia.waguchat.bean.MyNotesBook;
import com.lorlatia.waguchat.db.dao.MyNotesBookDao;
import com.lorlatia.waguchat.ui.tool.SingleImagePreviewActivityBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import server.AppServer;

import zhishang.com.juyou.R;

/** "我的笔记本": list, create/edit through the editor, delete, details. */
public class MyNotesActivityBaseTest extends AppTestBase {
    private final MyNotesBookDao dao = MyNotesBookDao.getInstance();
    private String uid;
    private Activity a;

    /** Stores the notebooks (titles "Other…" of another user) and opens the screen. */
    private void open(String... titles) throws Exception {
        uid = login("13800000011", "Ann").getString("userId");
        // Clears any notebooks this user still has before seeding, so each test starts from
        // exactly the titles it passes.
        for (MyNotesBook nb : dao.getNoteBooks(uid)) dao.deleteNotebook(nb.getNotesBookId());
        for (String t : titles) {
            MyNotesBook nb = new MyNotesBook();
            // An id is uid plus title, so tests can look a notebook up as uid + "Alpha". A title
            // starting with "Other" is stored under user "99" and must not appear in this user's
            // list.
            nb.setNotesBookId(uid + t);
            nb.setUserId(t.startsWith("Other") ? "99" : uid);
            nb.setNotebookName(t);
            // The description is HTML, and listsTheUsersNotebooks expects the row to show it as
            // the plain text "about Beta".
            nb.setNoteBookDescribe("<b>about " + t + "</b>");
            nb.setOriginalFileName("/sdcard/" + t + ".png");
            nb.setCreateTime(System.nanoTime());
            dao.saveNotebook(nb);
        }
        // setup() runs create, start and resume, so the list is loaded from the rows just saved.
        a = Robolectric.buildActivity(MyNotesActivityBase.class).setup().get();
    }

    private RecyclerView list() {
        RecyclerView rv = a.findViewById(R.id.myNotesListView);
        // Measuring and laying out at 720×2000 makes the RecyclerView bind and attach its rows.
        // Without it, findViewByPosition in tap would have no child view to return.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 2000);
        return rv;
    }

    private void tap(int row, int viewId) {
        list().getLayoutManager().findViewByPosition(row).findViewById(viewId).performClick();
    }

    /** Saves the editor opened by the last tap, after picking the pictures given, and hands its result back. */
    private Intent edit(boolean expectNew, String title, String... pictures) {
        // Takes the notes screen's pending start-for-result, so each call consumes the launch made
        // by the click before it.
        var req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(HRichEditorView.class.getName(), req.intent.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing is_create_new extra
        // fails the check instead of passing it.
        assertEquals(expectNew, req.intent.getBooleanExtra("is_create_new", !expectNew));
        Activity editor = Robolectric.buildActivity(HRichEditorView.class, req.intent).setup().get();
        ((EditText) editor.findViewById(R.id.editor_title)).setText(title);
        for (String uri : pictures) {
            // Each picture is a pick click followed by an OK result carrying its Uri, delivered
            // against the exact intent the editor started.
            editor.findViewById(R.id.editor_pick).performClick();
            shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse(uri)));
        }
        editor.findViewById(R.id.editor_save).performClick();
        // The editor's result code and intent go back to the notes screen against its original
        // request, which is how the new or changed notebook reaches the list.
        shadowOf(a).receiveResult(req.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        return shadowOf(editor).getResultIntent();
    }

    @Test
    public void listsTheUsersNotebooks() throws Exception {
        open("Alpha", "Beta", "Other");
        // Three notebooks are stored, but "Other" belongs to user 99, so the adapter holds 2 rows.
        assertTrue(texts(list()).containsAll(List.of("Alpha", "about Beta")));
        assertEquals(2, list().getAdapter().getItemCount());
    }

    @Test
    public void createsAndEditsThroughTheEditor() throws Exception {
        open();
        a.findViewById(R.id.fab).performClick();
        edit(true, "Trip");
        assertTrue(texts(list()).contains("Trip"));

        tap(0, R.id.itemCard);
        String id = dao.getNoteBooks(uid).get(0).getNotesBookId();
        // peek leaves the started editor queued, so that edit() below can take it with
        // getNextStartedActivityForResult.
        assertEquals(id, shadowOf(a).peekNextStartedActivityForResult().intent.getStringExtra("notebook_id"));
        edit(false, "Trip 2");
        assertEquals("Trip 2", dao.getNotebookByNoteBookId(id).getNotebookName());
        assertTrue(texts(list()).contains("Trip 2"));
        // Still one row after editing: the edit replaced the notebook rather than adding a second
        // one.
        assertEquals(1, list().getAdapter().getItemCount());
    }

    @Test
    public void editorPictureIsTheThumbnailThePreviewOpens() throws Exception {
        open();
        a.findViewById(R.id.fab).performClick();
        Intent result = edit(true, "Trip", "content://media/external/images/media/7");
        // The picked picture is the second entry of the editor's contents, typed img.
        assertEquals("img", ((EditorResultBean) result.getSerializableExtra("contents")).getContents().get(1).getContentType());
        tap(0, R.id.noteBookImage);
        // The thumbnail opens the preview with the picked content Uri, so the editor's picture
        // became the notebook's image path.
        assertEquals("content://media/external/images/media/7", shadowOf(a).getNextStartedActivity().getStringExtra("image_path"));
    }

    @Test
    public void deletesANotebook() throws Exception {
        open("Alpha", "Beta");
        // showDetail on row 0 reveals the row's actions before Delete is tapped on the same row.
        tap(0, R.id.showDetail);
        tap(0, R.id.Delete);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Row 0 held the Alpha notebook, and the list drops from 2 rows to 1.
        assertNull(dao.getNotebookByNoteBookId(uid + "Alpha"));
        assertEquals(1, list().getAdapter().getItemCount());
    }

    @Test
    public void detailsPreviewShareAndBack() throws Exception {
        open("Alpha");
        tap(0, R.id.showDetail);
        tap(0, R.id.shareNotebook);
        assertEquals("需同步到云端，暂未开放，敬请期待", ShadowToast.getTextOfLatestToast());

        tap(0, R.id.noteBookImage);
        Intent p = shadowOf(a).getNextStartedActivity();
        assertEquals(SingleImagePreviewActivityBase.class.getName(), p.getComponent().getClassName());
        assertEquals("/sdcard/Alpha.png", p.getStringExtra("image_path"));
        // The left title icon closes the screen with RESULT_OK.
        a.findViewById(R.id.iv_title_left).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void syncSendsEachNotebookWithItsOwnPicture() throws Exception {
        open("Alpha", "Beta", "Gamma");
        File dir = Files.createTempDirectory("notes").toFile();
        for (MyNotesBook nb : dao.getNoteBooks(uid)) {
            // Only Beta's file is a picture: the uploads of Alpha's and Gamma's bring back no images.
            File f = new File(dir, nb.getNotebookName() + (nb.getNotebookName().equals("Beta") ? ".png" : ".html"));
            Files.write(f.toPath(), new byte[]{1});
            nb.setOriginalFileName(f.getPath());
            dao.saveNotebook(nb);
        }
        // The activity is rebuilt so that it loads the file paths just saved.
        a = Robolectric.buildActivity(MyNotesActivityBase.class).setup().get();
        a.findViewById(R.id.iv_title_right).performClick(); // the hidden sync icon
        // The server keeps the notes it receives in a private field, read here by reflection once
        // the sync has sent all three.
        var field = AppServer.class.getDeclaredField("notes");
        field.setAccessible(true);
        List<JSONObject> notes = (List<JSONObject>) field.get(server);
        waitFor(() -> notes.size() == 3);
        assertEquals("[Alpha , Beta http, Gamma ]", notes.stream()
                .map(n -> n.getString("title") + " " + n.getString("url").replaceAll(":.*", "")).toList().toString());
    }
}
