/*
 * Runs a post editor in which the post is the ordered list of children of blockContainer. Child 0
 * is the title field, and every later child is a text field or an image/video block view that
 * carries its PostBlock model as a view tag under TITLE_TAG_KEY. onCreate wires the keyboard and
 * toolbar listeners, creates PostPresenterImpl and starts loading either a draft or the article
 * named by the "article_id" extra; showPost rebuilds the children from a PostData. collectBlocks
 * reads the children back into a title and block list, which onPause saves as a draft and
 * submitPost publishes. Picked images come back through onActivityResult, which inserts a block
 * and uploads the image.
 */
package com.evsanor.pressreader.android;

import com.evsanor.arkansas.android.R;
import app.issues.BaseActivity;
import app.client.mobile.core.BlockTouchListener;
import app.client.mobile.core.DeleteBlockClickListener;
import app.client.mobile.core.ProgressUpdater;
import app.client.mobile.core.VideoSelectedListener;
import app.client.mobile.core.arch.presenter.BasePresenter;
import session.CurrentSession;
import app.client.android.base.core.DeviceUtils;
import app.client.mobile.core.common.net.ImageUrls;
import app.di2.AppContainer;
import app.client.mobile.core.post.PostPresenter;
import app.client.mobile.core.post.PostPresenterImpl;
import app.client.mobile.core.post.PostResultMapper;
import app.client.mobile.core.post.PostView;
import app.client.mobile.core.post.model.PostData;
import app.client.mobile.core.post.model.content.PostBlock;
import app.client.mobile.core.post.model.content.PostTitle;
import files.FileUtils;
import com.bumptech.glide.Glide;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AlertDialog;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CreatePostActivity extends BaseActivity implements PostView {
    // View tag key under which the block model of a content view is stored
    public static final int TITLE_TAG_KEY = R.id.toolbar_fmt_header;
    /**
     * Assigned in onCreate; configureEditText copies the current reference into each field, so any
     * field built before onCreate assigns it gets no editor-action handling.
     */
    public TextView.OnEditorActionListener editorActionListener;
    /**
     * Handles backspace at the start of a field by merging into or removing the block above; only
     * fields made by createTextField() receive it, not the captions inside image or video blocks.
     */
    public View.OnKeyListener keyListener;
    /**
     * Child order is post order; collectBlocks treats index 0 as the title and every later child
     * as a block.
     */
    public ViewGroup blockContainer;
    public PostPresenter presenter;
    public ProgressDialog progressDialog;
    /**
     * Cleared in onStop; the presenter subscriptions in this class go into the presenter's own
     * disposables instead.
     */
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Static forwarders let code that holds only an activity reference reach the instance methods;
     * this one always reports the event as handled.
     */
    public static boolean splitTextAtCursor(CreatePostActivity activity, View view) {
        activity.splitTextAtCursor(view);
        return true;
    }

    public static void selectBlock(CreatePostActivity activity, View view) {
        activity.selectBlock(view);
    }

    public static ViewGroup getBlockContainer(CreatePostActivity activity) {
        return activity.blockContainer;
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10001 is the request code the add-image button uses; any other request, or a result
        // without a URI, goes to the base class.
        if (requestCode == 10001 && data != null && data.getData() != null) {
            try {
                // An image block view is built and shown at once with the picked URI loaded
                // locally, before the upload finishes.
                final View v = createBlockViewFromModel(PostData.newImageBlock());
                Glide.with(this).load(data.getData()).into((ImageView) v.findViewById(R.id.image));

                // findInsertionIndex may append an empty text field at the end, so a text field
                // always follows an image inserted as the last block.
                int insertIndex = findInsertionIndex();
                blockContainer.addView(v, insertIndex);

                final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progress);
                progressBar.setVisibility(View.VISIBLE);

                // The upload reads the stream asynchronously, so it is closed in both the success
                // and the error callback rather than here.
                final InputStream inputStream = getContentResolver().openInputStream(data.getData());
                ((PostPresenterImpl) presenter).uploadImage(inputStream, (progress, max) -> progressBar.post(new ProgressUpdater(this, progressBar, max, progress)))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            FileUtils.closeQuietly((Closeable) inputStream);
                            // The upload result replaces the placeholder model as the view's tag,
                            // so collectBlocks later saves the uploaded block.
                            v.setTag(TITLE_TAG_KEY, result);
                            progressBar.setVisibility(View.INVISIBLE);
                        }, error -> {
                            FileUtils.closeQuietly((Closeable) inputStream);
                            // On failure the placeholder view is removed, so no image block
                            // without an upload result is left in the post.
                            blockContainer.removeView(v);
                            Toast.makeText(this, R.string.error_network_error, Toast.LENGTH_SHORT).show();
                        });

            } catch (FileNotFoundException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing still runs onPause, which saves the current content as a draft.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_post);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.new_post);
        blockContainer = (ViewGroup) findViewById(R.id.content_container);

        // configureEditText sets the IME action to Next, so pressing it splits the field at the
        // cursor instead of moving focus.
        editorActionListener = (v, actionId, event) -> splitTextAtCursor(v);

        keyListener = (view, keyCode, event) -> {
            boolean result = false;
            // Only the key-down event is handled, so each backspace press acts once and not again
            // on key-up.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                EditText field;
                EditText sourceField;
                View fieldView;
                int fieldPosition = blockContainer.indexOfChild(view);
                // Index 0 is the title, so a backspace there is never handled; a field at index 1
                // can merge into the title field.
                if (fieldPosition > 0) {
                    sourceField = (EditText) blockContainer.getChildAt(fieldPosition);
                    // The action applies only when the selection end is 0, i.e. the cursor sits at
                    // the very start with nothing selected after it.
                    if (sourceField.getSelectionEnd() == 0) {
                        fieldView = blockContainer.getChildAt(fieldPosition - 1);
                        if (fieldView instanceof EditText) {
                            field = (EditText) fieldView;
                            // Example: previous field "abc", this field "def" gives "abcdef" in
                            // the previous field, this field removed and the cursor placed at 3,
                            // the join point.
                            int oldLength = field.getText().length();
                            field.getText().append(sourceField.getText());
                            blockContainer.removeViewAt(fieldPosition);
                            field.setSelection(oldLength);
                            field.requestFocus();
                            result = true;
                        } else if (fieldView.getTag(TITLE_TAG_KEY) != null) {
                            Object o = fieldView.getTag(TITLE_TAG_KEY);
                            String type = ((PostBlock) o).getType();
                            if (type.equals("image") || type.equals("video")) {
                                // The first backspace after a media block selects it and the
                                // second deletes it; result stays false, so the key still reaches
                                // the field's default handling.
                                if (fieldView.isSelected()) {
                                    blockContainer.removeView(fieldView);
                                } else {
                                    selectBlock(fieldView);
                                }
                            }
                        }
                    }
                }
            }

            return result;
        };

        findViewById(R.id.btn_post).setOnClickListener(v -> submitPost(this));
        findViewById(R.id.back).setOnClickListener(v -> closeScreen(this));
        // Toggles the focused text block between style 0 "text" and style 2 "title". The title
        // field is tagged without TITLE_TAG_KEY, so it is skipped, and blocks with any other style
        // are left unchanged.
        findViewById(R.id.toolbar_fmt_header).setOnClickListener(v -> {
            View focused = blockContainer.getFocusedChild();
            if (focused instanceof EditText && focused.getTag(TITLE_TAG_KEY) != null) {
                PostBlock block = (PostBlock) focused.getTag(TITLE_TAG_KEY);
                switch (block.getStyle()) {
                    case 0:
                        block.setStyle(2);
                        block.setType("title");
                        applyTextStyle(block, (EditText) focused);
                        break;
                    case 2:
                        block.setStyle(0);
                        block.setType("text");
                        applyTextStyle(block, (EditText) focused);
                        break;
                }
            }
        });
        // The pick result arrives in onActivityResult under request code 10001; if no app can
        // handle the pick intent, a toast is shown instead.
        findViewById(R.id.toolbar_add_image).setOnClickListener(v -> {
            if (DeviceUtils.canAttachMedia()) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                intent.putExtra("return-data", true);
                try {
                    startActivityForResult(intent, 10001);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, R.string.complete_action_faild, Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.toolbar_add_video).setOnClickListener(v -> {
            if (DeviceUtils.canAttachMedia()) {
                DeviceUtils.selectVideo(this, new VideoSelectedListener(this));
            }
        });

        // Created only after the listeners exist, since presenter callbacks such as showPost build
        // fields that need them.
        presenter = new PostPresenterImpl(this);

        String articleId = getIntent().getStringExtra("article_id");
        // A missing or empty article id means a new post: the stored draft is loaded and mapped by
        // PostResultMapper; otherwise the article is loaded for editing.
        if (TextUtils.isEmpty(articleId)) {
            AppContainer.instance.analytics.trackPage("/kioskapp/post/create");
            PostPresenterImpl impl = (PostPresenterImpl) presenter;
            impl.view.showProgress();
            impl.disposables.add(impl.repository.loadDraft(CurrentSession.getService())
                    .map(PostResultMapper.INSTANCE)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(result -> impl.onPostLoaded(result), error -> impl.onError(error)));
        } else {
            AppContainer.instance.analytics.trackPage("/kioskapp/post/edit");
            ((PostPresenterImpl) presenter).loadArticle(articleId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The current views are folded into the presenter's post before saving; a blank post is
        // not saved, and onErrorComplete makes a failed save complete silently.
        androidx.core.util.Pair<PostTitle, List<PostBlock>> c = collectBlocks();
        PostPresenterImpl impl = (PostPresenterImpl) presenter;
        impl.updatePost(c.first, c.second);
        if (!impl.post.isBlank()) {
            impl.disposables.add(impl.repository.saveDraft(CurrentSession.getService(), impl.post).onErrorComplete().subscribe());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((BasePresenter) presenter).release();
        disposables.clear();
    }

    /**
     * Base factory for every text field: transparent background, full width, height wrapping the
     * text, shared IME settings and the backspace key listener.
     */
    public final EditText createTextField() {
        EditText result = new AppCompatEditText(this);
        result.setBackgroundResource(R.color.transparent);
        result.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        configureEditText(result);

        result.setOnKeyListener(keyListener);
        return result;
    }

    /**
     * Child 0 must be an EditText because it is cast directly; a fresh PostTitle with style 1 and
     * type "title" is built from its text, ignoring the model set as its plain tag. Other children
     * copy their current text or caption into their tagged PostBlock in place, and children
     * without a model are skipped. An empty container yields an empty PostTitle and an empty list.
     */
    public final androidx.core.util.Pair<PostTitle, List<PostBlock>> collectBlocks() {
        int childCount = blockContainer.getChildCount();
        PostTitle post = new PostTitle();
        String title;
        List<PostBlock> blocks = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View o = blockContainer.getChildAt(i);
            if (i == 0) {
                EditText field = (EditText) o;
                title = field.getText().toString();
                post = new PostTitle();
                post.setStyle(1);
                post.setType("title");
                post.setText(title);
            } else {
                PostBlock block = (PostBlock) o.getTag(TITLE_TAG_KEY);
                if (block != null) {
                    String type = block.getType();
                    switch (type) {
                        case "text":
                        case "title":
                            block.setText(((EditText) o).getText().toString());
                            break;
                        case "image":
                            block.setCaption(((EditText) o.findViewById(R.id.title)).getText().toString());
                            break;
                        case "video":
                            block.setCaption(((EditText) o.findViewById(R.id.title)).getText().toString());
                            break;
                    }
                    blocks.add(block);
                }
            }
        }
        return new androidx.core.util.Pair<>(post, blocks);
    }

    /**
     * Returns the slot right after the focused child, or the end if nothing is focused. When that
     * slot is the end, an empty text field is appended and focused first. Example: 3 children with
     * index 2 focused gives 3, equal to the count, so a field is added at 3 and 3 is returned; a
     * view inserted at 3 then pushes that field to 4.
     */
    public final int findInsertionIndex() {
        View focusedView = blockContainer.getFocusedChild();
        int newTextFieldPosition = blockContainer.getChildCount();
        if (focusedView != null) {
            newTextFieldPosition = blockContainer.indexOfChild(focusedView) + 1;
        }
        if (newTextFieldPosition == blockContainer.getChildCount()) {
            EditText textField = createTextField(PostData.newTextBlock(), false);
            blockContainer.addView(textField);
            textField.requestFocus();
        }
        return newTextFieldPosition;
    }

    public static View createImageBlockView(CreatePostActivity activity, PostBlock block) {
        return activity.createImageBlockView(block);
    }

    @Override
    public void hideProgress() {
        // The dialog exists only after showProgress has run once.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Marks only the given view as selected among image and video blocks, showing its selection
     * overlay and hiding every other one; text blocks and untagged views are left alone. A view
     * that is not a child clears all selections.
     */
    public final void selectBlock(View fieldView) {
        for (int i = 0; i < blockContainer.getChildCount(); i++) {
            View block = blockContainer.getChildAt(i);
            PostBlock blockModel = (PostBlock) block.getTag(TITLE_TAG_KEY);
            if (blockModel == null) {
                continue;
            }
            String type = blockModel.getType();
            switch (type) {
                case "image":
                case "video":
                    if (fieldView == block) {
                        block.setSelected(true);
                        block.findViewById(R.id.selection).setVisibility(View.VISIBLE);
                    } else {
                        block.setSelected(false);
                        block.findViewById(R.id.selection).setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    public static void animateViewOut(CreatePostActivity activity, View view, String position) {
        activity.animateViewOut(view, position);
    }

    public static boolean closeScreen(CreatePostActivity activity) {
        activity.finish();
        return true;
    }

    /**
     * Moves the text from the selection start to the end into a new block from
     * PostData.newTextBlock, whose style does not follow the source, and places it after the
     * focused child with the cursor at 0. Example: "hello world" with the cursor at 6 leaves
     * "hello " and a new field "world". The focused child is a direct child of the container, so
     * Next on a caption inserts after its whole media block.
     */
    public final boolean splitTextAtCursor(View v) {
        EditText source = (EditText) v;
        PostBlock block = PostData.newTextBlock();

        int position = blockContainer.indexOfChild(blockContainer.getFocusedChild());
        if (source.getSelectionStart() < source.getText().length()) {
            Editable text = source.getText();
            CharSequence newText = text.subSequence(source.getSelectionStart(), source.getText().length());
            block.setText(newText.toString());
            text.delete(source.getSelectionStart(), source.getText().length());
        }
        EditText newField = createTextField(block, false);
        blockContainer.addView(newField, position + 1);
        newField.requestFocus();
        newField.setSelection(0);
        return true;
    }

    @Override
    public void showError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.error_dialog_title);
        builder.setMessage(message);
        builder.show();
    }

    @Override
    public void showProgress() {
        // The first call builds the dialog through the app's dialog factory; later calls only
        // re-show it when it is hidden.
        if (progressDialog == null) {
            progressDialog = AppContainer.instance.getDialogFactory().createProgressDialog(
                    this,
                    "",
                    getString(R.string.dlg_processing),
                    true,
                    true,
                    null);
        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Builds the view for a video block with the same layout as images: the thumbnail URL is
     * loaded, image_video is made visible, and the caption gets the shared field settings. The
     * delete button and the touch listener both act on the whole root view.
     */
    public final View createImageBlockView(PostBlock imgBlock) {
        View root = LayoutInflater.from(this)
                .inflate(R.layout.create_post_image, blockContainer, false);
        root.setTag(TITLE_TAG_KEY, imgBlock);
        EditText title = (EditText) root.findViewById(R.id.title);
        title.setText(imgBlock.getCaption());

        configureEditText(title);

        ImageView imageView = (ImageView) root.findViewById(R.id.image);

        Glide.with(this).load(imgBlock.getThumbnailUrl()).into(imageView);

        root.findViewById(R.id.image_video).setVisibility(View.VISIBLE);

        root.findViewById(R.id.selection_delete_button).setOnClickListener(
                new DeleteBlockClickListener(this, root));
        imageView.setOnTouchListener(new BlockTouchListener(this, this, root));

        return root;
    }

    /**
     * Collects the views into the presenter's post; an empty post shows an error dialog, otherwise
     * progress is shown and the post is published, with the result handled on the main thread.
     */
    public static void submitPost(CreatePostActivity activity) {
        androidx.core.util.Pair<PostTitle, List<PostBlock>> p = activity.collectBlocks();
        PostPresenterImpl impl = (PostPresenterImpl) activity.presenter;
        impl.updatePost(p.first, p.second);
        if (impl.post.isEmpty()) {
            impl.view.showError(AppContainer.instance.getContext().getString(R.string.error_post_empty));
        } else {
            impl.view.showProgress();
            impl.disposables.add(impl.repository.publish(CurrentSession.getService(), impl.post)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(() -> impl.onPublished(), error -> impl.onError(error)));
        }
    }

    @Override
    public void showPost(PostData postModel) {
        // Always starts from an empty container. An empty model yields a blank title and one
        // hinted text field; otherwise the title is followed by one view per block. Blocks whose
        // type is not title, text, image or video are dropped.
        blockContainer.removeAllViews();
        if (postModel.isEmpty()) {
            blockContainer.addView(createTitleField(new PostTitle()));
            PostBlock textBlock = PostData.newTextBlock();
            blockContainer.addView(createTextField(textBlock, true));
        } else {
            blockContainer.addView(createTitleField(postModel.getContent().getTitle()));
            List<PostBlock> contents = postModel.getContent().getBlocks();
            if (contents != null && !contents.isEmpty()) {
                for (PostBlock model : contents) {
                    switch (model.getType()) {
                        case "title":
                        case "text":
                            blockContainer.addView(createTextField(model, false));
                            break;
                        case "image":
                            blockContainer.addView(createBlockViewFromModel(model));
                            break;
                        case "video":
                            blockContainer.addView(createImageBlockView(model));
                            break;
                    }
                }
            }
        }
    }

    /**
     * Builds the view for an image block. The server image is loaded only when the block has an
     * image path; with no path nothing loads here, which lets onActivityResult show the picked URI
     * instead.
     */
    public final View createBlockViewFromModel(PostBlock imgBlock) {
        View root = LayoutInflater.from(this)
                .inflate(R.layout.create_post_image, blockContainer, false);
        root.setTag(TITLE_TAG_KEY, imgBlock);
        EditText title = (EditText) root.findViewById(R.id.title);
        title.setText(imgBlock.getCaption());

        configureEditText(title);

        ImageView imageView = (ImageView) root.findViewById(R.id.image);
        imageView.setContentDescription(getString(R.string.image_desc));
        if (!TextUtils.isEmpty(imgBlock.getImagePath())) {
            Glide.with(this).load(ImageUrls.getBaseUrl() + imgBlock.getImagePath()).into(imageView);
        }

        root.findViewById(R.id.selection_delete_button).setOnClickListener(
                new DeleteBlockClickListener(this, root));
        imageView.setOnTouchListener(new BlockTouchListener(this, this, root));

        return root;
    }

    /**
     * The view is removed from the container in the same call that assigns the animation.
     */
    public final void animateViewOut(View view, String position) {
        view.setAnimation(AnimationUtils.loadAnimation(
                this, (position.equals("right") ? R.anim.slide_right_out : R.anim.slide_left_out)));
        view.animate();
        blockContainer.removeView(view);
    }

    /**
     * Turning horizontal scrolling off with up to 1000 lines lets long text wrap inside the field,
     * and the Next action is routed to editorActionListener.
     */
    public final void configureEditText(EditText field) {
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        field.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        field.setMaxLines(1000);
        field.setHorizontallyScrolling(false);
        field.setOnEditorActionListener(editorActionListener);
    }

    /**
     * The model is stored as the plain tag, not under TITLE_TAG_KEY, so the header toggle and the
     * backspace merge see no model here, and collectBlocks reads the title by position alone.
     */
    public final EditText createTitleField(PostTitle titleModel) {
        EditText editText = createTextField();
        editText.setTextAppearance(editText.getContext(), R.style.TextAppearance_AppCompat_Display1);
        editText.setTextColor(Color.BLACK);
        editText.setHint(R.string.new_post_title_hint);
        editText.setContentDescription(getResources().getString(R.string.new_post_title_desc));
        editText.setTag(titleModel);
        editText.setText(titleModel.getText());
        return editText;
    }

    /**
     * The hint is shown only for the first field of an empty post; the model goes under
     * TITLE_TAG_KEY so collectBlocks and the listeners can find it.
     */
    public final EditText createTextField(PostBlock model, boolean showHint) {
        EditText editText = createTextField();
        if (showHint) {
            editText.setHint(R.string.new_post_text_hint);
        }
        editText.setContentDescription(
                getResources().getString(R.string.new_post_text_desc));
        editText.setTag(TITLE_TAG_KEY, model);
        editText.setText(model.getText());
        applyTextStyle(model, editText);
        return editText;
    }

    /**
     * Style 2 gets the header appearance and style 0 the body appearance; any other style keeps
     * the field's current appearance.
     */
    public final void applyTextStyle(PostBlock model, EditText editText) {
        switch (model.getStyle()) {
            case 2:
                editText.setTextAppearance(editText.getContext(), R.style.PostHeader);
                break;
            case 0:
                editText.setTextAppearance(editText.getContext(), R.style.PostText);
                break;
        }
    }
}
