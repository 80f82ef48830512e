package com.evsanor.pressreader.android.reading.nativeflow.comments;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Locale;

import app.comments.handlers.AddCommentErrorConsumer;

import app.di2.AppContainer;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import tq.Comment;

/**
 * The editor of a new comment: its text, the comment it answers (a reply or a quote) and the
 * pictures the reader picked to go with it.
 */
public class AddCommentView extends FrameLayout {
    public final EditText editor;
    public final LinearLayout attachmentsView;
    // The pictures picked so far, in the order they show.
    public final ArrayList<Uri> attachments = new ArrayList<>();
    public Comment replyTo;
    // The thread the new comment joins.
    public model.CommentsThread thread;
    // The requests the editor started (attaching a video); they end when the view leaves the window.
    public final CompositeDisposable disposables = new CompositeDisposable();
    // 200004: a request for this comment started, 200005: it ended; the editor waits meanwhile.
    // 200002: the editor holds text, 200003: it is empty; the thread's post button follows.
    public Handler handler;

    public AddCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editor = new EditText(context);
        editor.setMinLines(3);
        content.addView(editor, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        HorizontalScrollView scroller = new HorizontalScrollView(context);
        attachmentsView = new LinearLayout(context);
        attachmentsView.setVisibility(GONE);
        scroller.addView(attachmentsView);
        content.addView(scroller, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 200004 || msg.what == 200005) {
                editor.setEnabled(msg.what == 200005);
                enablePost(msg.what == 200005 && editor.length() > 0);
                return true;
            }
            if (msg.what == 200002 || msg.what == 200003) {
                enablePost(msg.what == 200002);
                return true;
            }
            return false;
        });
        // As AddOpinionView's field does: any text lets the comment be posted, none holds the button.
        editor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                handler.sendEmptyMessage(s.toString().trim().length() > 0 ? 200002 : 200003);
            }
        });
    }

    /** The post button of the add-comment screen this editor sits in. */
    private void enablePost(boolean enabled) {
        android.view.ViewParent parent = getParent();
        while (parent != null && !(parent instanceof AddCommentViewFlow)) {
            parent = parent.getParent();
        }
        if (parent != null && ((AddCommentViewFlow) parent).commentsThread.postButton != null) {
            ((AddCommentViewFlow) parent).commentsThread.postButton.setEnabled(enabled);
        }
    }

    /**
     * Sends the editor's text as a new comment on articleId, in the form AddOpinionView.postOpinion
     * sends an opinion to Opinions/; posted runs once the server holds it.
     */
    public void post(Service service, String articleId, Runnable posted) {
        handler.sendEmptyMessage(200004);
        ApiRequest request = new ApiRequest(service, "Opinions/");
        request.body = String.format(Locale.US, "text=%s&context[articleId]=%s", Uri.encode(editor.getText().toString()), articleId);
        request.contentType = "application/x-www-form-urlencoded; charset=UTF-8";
        disposables.add(request.post()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    handler.sendEmptyMessage(200005);
                    posted.run();
                }, new AddCommentErrorConsumer(this)));
    }

    /** Comments go to the service the reader is signed in to. */
    public Service getService() {
        return AppContainer.getInstance().serviceManager().currentService();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        disposables.clear();
    }

    public void setCommentsThread(model.CommentsThread thread) {
        this.thread = thread;
    }

    /** The comment becomes an answer to cmt. */
    public void setReplyTo(Comment cmt) {
        replyTo = cmt;
    }

    /** The comment starts with cmt's text, quoted, and answers it. */
    public void setQuote(Comment cmt) {
        replyTo = cmt;
        if (cmt.text != null) {
            editor.setText("\u201C" + cmt.text + "\u201D\n");
            editor.setSelection(editor.length());
        }
    }

    /** A picture picked in the system picker joins the comment as a thumbnail. */
    public void onFileSelected(Uri uri) {
        attachments.add(uri);
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        ImageView thumbnail = new ImageView(getContext());
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnail.setImageURI(uri);
        // A tap takes the picture off the comment again.
        thumbnail.setOnClickListener(v -> {
            attachments.remove(uri);
            attachmentsView.removeView(v);
            attachmentsView.setVisibility(attachments.isEmpty() ? GONE : VISIBLE);
        });
        attachmentsView.addView(thumbnail, new LinearLayout.LayoutParams(size, size));
        attachmentsView.setVisibility(VISIBLE);
    }
}
