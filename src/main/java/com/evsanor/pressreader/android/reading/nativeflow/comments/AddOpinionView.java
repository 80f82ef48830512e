/*
 * Lets the user type an opinion, shows existing opinions that match the text, and posts a new one.
 * Each keystroke goes into a PublishSubject. After 500 ms with no change, the current field text
 * is sent to the suggestions endpoint, and the results fill an OpinionAdapter that is created on
 * first use. The host learns about state changes only through integer messages on the Handler
 * given to setHandler. Detaching hides the keyboard, cancels the subscriptions and drops the
 * handler, and attaching again resubscribes the typing stream.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments;

import app.client.core.main.reading.flow.ui.adapters.OpinionAdapter;
import app.client.core.main.opinions.OpinionResponse;
import com.evsanor.arkansas.android.R;
import app.client.android.base.core.DeviceUtils;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import session.CurrentSession;
import app.di2.AppContainer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AddOpinionView extends FrameLayout {
    public EditText searchText;
    public View progressView;
    public RecyclerView relatedList;

    public TextView symbolsLeft;
    /**
     * Used only for the remaining-characters counter and does not limit typing here; with 30
     * characters typed the counter reads 90.
     */
    public int maxLength = 120;

    /**
     * Created on the first successful suggestions response and reused afterward, so it keeps
     * whichever handler was set at that moment.
     */
    public OpinionAdapter opinionAdapter;
    /**
     * Receives the numeric status messages; it is null until setHandler is called and becomes null
     * again after the view is detached.
     */
    public Handler handler;

    /**
     * Holds the typing subscription and every suggestions request, so one clear() on detach
     * cancels them all.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Survives detach and reattach, and only its subscriber is replaced, so text typed after
     * reattaching still reaches the new subscription.
     */
    private final PublishSubject<String> subject = PublishSubject.create();
    private Disposable typingDisposable;

    @SuppressLint("SetTextI18n")
    public AddOpinionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this view as root attaches the layout as children, which the findViewById
        // calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.opinion_add_view, this);

        searchText = (EditText) findViewById(R.id.opinion_search_text);
        progressView = findViewById(R.id.progress);
        relatedList = (RecyclerView) findViewById(R.id.related_opinions);
        relatedList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        symbolsLeft = (TextView) findViewById(R.id.opinion_symbols_left);

        subscribeTyping();

        symbolsLeft.setText(Integer.toString(maxLength));
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Feeds every change into the debounced stream; the emitted string is not used
                // downstream, because loadSuggestions reads the field again.
                subject.onNext(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                symbolsLeft.setText(Integer.toString(maxLength - s.length()));
                // Tells the host whether there is text: 200002 when the field is non-empty, 200003
                // when it is empty, and nothing when no handler is set.
                if (handler != null) {
                    handler.sendEmptyMessage(s.length() > 0
                            ? 200002
                            : 200003);
                }
            }
        });
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private void subscribeTyping() {
        // distinctUntilChanged drops repeats of the same text, and debounce waits until 500 ms
        // pass with no new value, so quickly typing a, ab, abc gives one request. Without a
        // scheduler argument debounce emits on RxJava's computation scheduler, so loadSuggestions
        // runs off the main thread when typing triggers it.
        typingDisposable = subject
                .distinctUntilChanged()
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribe(words -> loadSuggestions());
        disposables.add(typingDisposable);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The clear() on detach disposes the typing subscription, so without this a reattached
        // view would ignore typing.
        if (typingDisposable.isDisposed()) {
            subscribeTyping();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Hides the keyboard opened for searchText before the view leaves the window.
        InputMethodManager imm = (InputMethodManager) AppContainer.instance.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

        // Cancels suggestion requests still in flight so their callbacks do not touch a detached
        // view; the subject itself stays usable.
        disposables.clear();
        handler = null;
    }

    /**
     * Fetches the first 40 suggestions for the current text. The spinner is posted to the view,
     * since a view attached again types with its handler already cleared.
     */
    public void loadSuggestions() {
        post(() -> progressView.setVisibility(View.VISIBLE));
        String text = searchText.getText().toString();
        ApiRequest request = new ApiRequest(CurrentSession.getService(), "Opinions/suggested");
        // Always asks for the first page of 40, including the user's own opinions; an empty field
        // still sends the text parameter with an empty value.
        request.uriBuilder.appendQueryParameter("text", text == null ? "" : text);
        request.uriBuilder.appendQueryParameter("skip", "0");
        request.uriBuilder.appendQueryParameter("take", "40");
        request.uriBuilder.appendQueryParameter("excludeMyOpinions", "false");
        request.uriBuilder.appendQueryParameter("orderby", "0");
        disposables.add(
                request.get()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .map(DeviceUtils::parseSuggestedOpinions)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                                progressView.setVisibility(View.GONE);
                                if (opinionAdapter == null) {
                                    opinionAdapter = new OpinionAdapter(response, handler);
                                    relatedList.setAdapter(opinionAdapter);
                                    relatedList.setVisibility(View.VISIBLE);
                                } else {
                                    opinionAdapter.setItems(response);
                                    opinionAdapter.notifyDataChanged();
                                }
                            },
                            error -> {
                                // On failure the spinner is hidden and the error message is shown
                                // as a long toast, while the list keeps its previous items.
                                progressView.setVisibility(View.GONE);
                                Toast.makeText(getContext(), error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                            })
        );
    }

    public boolean hasSearchText() {
        return !app.utils.StringUtils.isEmpty(searchText.getText().toString());
    }

    /**
     * Requires a handler set through setHandler, since it sends 200004 before anything else. The
     * body is form-encoded, and only the text is encoded: typing hi there for article 42 gives
     * text=hi%20there&context[articleId]=42.
     */
    public void postOpinion(String articleId) {
        handler.sendEmptyMessage(200004);
        String text = searchText.getText().toString();
        String body = String.format(Locale.US, "text=%s&context[articleId]=%s", Uri.encode(text), articleId);
        ApiRequest request = new ApiRequest(CurrentSession.getService(), "Opinions/");
        request.body = body;
        request.contentType = "application/x-www-form-urlencoded; charset=UTF-8";
        // This request is not added to disposables, so it runs to completion even after detach;
        // both outcomes check handler, which detach sets to null.
        request.post()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map((Function<JsonElement, OpinionResponse>) DeviceUtils::parseOpinion)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    // Success sends 200005 and then message 100006, which carries the parsed
                    // OpinionResponse as its obj.
                    if (handler != null) {
                        handler.sendEmptyMessage(200005);
                        handler.sendMessage(handler.obtainMessage(100006, r));
                    }
                },
                e -> {
                    // Failure sends only 200005, so the host gets no 100006 message.
                    e.printStackTrace();
                    if (handler != null) {
                        handler.sendEmptyMessage(200005);
                    }
                });
    }
}
