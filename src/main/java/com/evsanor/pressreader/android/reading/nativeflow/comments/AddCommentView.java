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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evsanor.arkansas.android.R;

import java.util.ArrayList;
import java.util.Locale;

import app.comments.handlers.AddCommentErrorConsumer;
import app.comments.handlers.AttachmentRemoveClickListener;
import app.comments.handlers.ImageUploadCallable;
import app.comments.handlers.ImageUploadSuccessConsumer;
import app.publications.ui.FilterOrAttachClickListener;
import io.reactivex.Maybe;
import model.CommentAttachment;
import upload.MultipartUpload;

import app.di2.AppContainer;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import tq.Comment;

/**
 * The editor of a new comment: its text, the comment it answers (a reply or a quote) and the
 * pictures the reader picked to go with it. A picked picture is uploaded at once
 * (ImageUploadCallable); the comment is posted with the ids the server gave the uploads.
 */
public class AddCommentView extends FrameLayout {
    public final EditText editor;
    public final LinearLayout attachmentsView;
    // The uploaded pictures and added videos, in the order they show.
    public final ArrayList<CommentAttachment> attachments = new ArrayList<>();
    // Shown while a picture uploads.
    public final ProgressBar progressView;
    // The thread the comment is written for; uploads go to its service.
    public BaseCommentsThreadView commentTarget;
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
        TextView attach = new TextView(context);
        attach.setId(R.id.comments_attach_image);
        attach.setText(R.string.comments_attach_image);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        attach.setPadding(padding, padding, padding, padding);
        attach.setOnClickListener(new FilterOrAttachClickListener(this, 1));
        content.addView(attach, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A video link: its dialog (HeaderDialogClickListener's kind 1) sends it and shows its still here.
        TextView video = new TextView(context);
        video.setId(R.id.comments_add_video);
        video.setText(R.string.add_video);
        video.setPadding(padding, padding, padding, padding);
        video.setOnClickListener(new app.publications.ui.HeaderDialogClickListener(this, 1));
        content.addView(video, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressView = new ProgressBar(context);
        progressView.setVisibility(GONE);
        addView(progressView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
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
     * sends an opinion to Opinions/, with the comment it answers and the uploaded pictures;
     * posted runs once the server holds it.
     */
    public void post(Service service, String articleId, Runnable posted) {
        handler.sendEmptyMessage(200004);
        ApiRequest request = new ApiRequest(service, "Opinions/");
        StringBuilder body = new StringBuilder(String.format(Locale.US, "text=%s&context[articleId]=%s", Uri.encode(editor.getText().toString()), articleId));
        if (replyTo != null && replyTo.id != null) {
            body.append("&context[parentId]=").append(Uri.encode(replyTo.id));
        }
        for (int i = 0; i < attachments.size(); i++) {
            body.append(String.format(Locale.US, "&attachments[%d][artifactId]=%d&attachments[%d][fileId]=%s",
                    i, attachments.get(i).artifactId, i, Uri.encode(String.valueOf(attachments.get(i).fileId))));
        }
        request.body = body.toString();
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

    /** A picture picked in the system picker is uploaded; its thumbnail shows once the server took it. */
    public void onFileSelected(Uri uri) {
        progressView.setVisibility(VISIBLE);
        disposables.add(Maybe.fromCallable(new ImageUploadCallable(this, uri))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ImageUploadSuccessConsumer(this, uri), error -> {
                    progressView.setVisibility(GONE);
                    Toast.makeText(getContext(), R.string.complete_action_faild, Toast.LENGTH_SHORT).show();
                }, () -> progressView.setVisibility(GONE)));
    }

    /**
     * The thumbnail of an uploaded picture, inside a frame the caller adds to parent; a tap on
     * the frame takes the picture off the comment.
     */
    public ImageView createAttachmentView(CommentAttachment attachment, ViewGroup parent) {
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        FrameLayout frame = new FrameLayout(getContext());
        frame.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        ImageView thumbnail = new ImageView(getContext());
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(thumbnail, new LayoutParams(size, size));
        frame.setOnClickListener(new AttachmentRemoveClickListener(this, frame, attachment));
        return thumbnail;
    }

    /** An upload's progress: the spinner shows while bytes are written. */
    public static final class ProgressListener implements MultipartUpload.ProgressListener {
        public final AddCommentView view;

        public ProgressListener(AddCommentView view) {
            this.view = view;
        }

        @Override
        public void onProgress(long written) {
            view.progressView.post(() -> view.progressView.setVisibility(VISIBLE));
        }
    }
}
