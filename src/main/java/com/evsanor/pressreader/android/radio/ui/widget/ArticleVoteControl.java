/*
 * Shows up and down vote buttons and a bar that splits into up and down segments by share of votes
 * for one RadioTrack, and sends the user's vote through DeviceUtils.vote. showVotes paints the
 * whole state: it dims the button not chosen, sizes the two bar segments and writes the counts. A
 * button click restyles the buttons, plays a short pulse and calls vote. The vote result handler
 * adjusts the track's counts in place and repaints through showVotes if the control still shows
 * that track. The pending request is kept in disposable, which each new vote replaces and which is
 * disposed when the view leaves the window.
 */
package com.evsanor.pressreader.android.radio.ui.widget;

import com.evsanor.arkansas.android.R;
import app.client.android.base.core.DeviceUtils;
import app.client.android.base.radio.model.RadioTrack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.Service;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Date;

public class ArticleVoteControl extends LinearLayout {
    /**
     * Track whose votes are shown. It is null until showVotes runs, and vote does nothing while it
     * is null.
     */
    public RadioTrack article;
    /**
     * Pending vote request, if any; vote disposes the previous one before starting another.
     */
    public Disposable disposable;
    public Service service;

    public ImageView voteUpButton;
    public ImageView voteDownButton;

    public ViewGroup voteBarTextLayout;
    public ViewGroup voteBar;
    public ImageView voteBarUp;
    public ImageView voteBarDown;
    public TextView voteBarUpText;
    public TextView voteBarDownText;

    public ArticleVoteControl(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.vote_control, this);

        voteBarTextLayout = (ViewGroup) findViewById(R.id.vote_bar_text_layout);
        voteBar = (ViewGroup) findViewById(R.id.vote_bar);

        voteUpButton = (ImageView) findViewById(R.id.vote_up);
        voteUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alpha here is on a 0–255 scale. The chosen button becomes fully opaque and the
                // other drops to 0x40, about a quarter, which matches what showVotes draws for
                // userVote 1.
                voteUpButton.setAlpha(0xFF);
                voteDownButton.setAlpha(0x40);

                // Scales the tapped button from 100% to 130% about its own centre over 250 ms; no
                // fill-after is set, so it is drawn at normal size again once the animation ends.
                ScaleAnimation shrink =  new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                shrink .setDuration(250);
            	v.startAnimation(shrink);

                vote(ArticleVoteControl.this, 1);
            }
        });
        voteDownButton = (ImageView) findViewById(R.id.vote_down);
        voteDownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                voteUpButton.setAlpha(0x40);
                voteDownButton.setAlpha(0xFF);

                ScaleAnimation shrink =  new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                shrink .setDuration(250);
            	v.startAnimation(shrink);

                vote(ArticleVoteControl.this, -1);
            }
        });

        // INVISIBLE rather than GONE keeps the bar's space in the layout, so the control's height
        // does not change when counts first appear.
        setBarVisibility(INVISIBLE);

        voteBarUpText = (TextView) findViewById(R.id.vote_bar_up_text);
        voteBarDownText = (TextView) findViewById(R.id.vote_bar_down_text);
        voteBarUp = (ImageView) findViewById(R.id.vote_bar_up);
        voteBarDown = (ImageView) findViewById(R.id.vote_bar_down);
    }

    public static RadioTrack getArticle(ArticleVoteControl control) {
        return control.article;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Disposing the pending request here stops its handlers from running against a detached
        // view.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void setCid(String cid, Service service) {
        this.service = service;
    }

    /**
     * Repaints from the counts stored on the current track; vote uses it on error so a failed
     * request puts the display back.
     */
    public void refreshVotes() {
        if(this.article != null) {
            showVotes(this.article, this.article.userVote, this.article.upVotes, this.article.downVotes);
        }

    }

    public void showVotes(RadioTrack article, int userVote, int voteUp, int voteDown) {
        this.article = article;

        // userVote 1 lights the up button and -1 the down button; any other value, such as 0,
        // leaves both dimmed.
        voteUpButton.setAlpha(userVote == 1 ? 0xFF : 0x40);
        voteDownButton.setAlpha(userVote == -1 ? 0xFF : 0x40);

        // With no votes at all the bar and its labels are hidden but keep their space.
        if (voteUp == 0 && voteDown == 0) {
            setBarVisibility(INVISIBLE);
        }
        else {
            setBarVisibility(VISIBLE);

            // Measured width is 0 until the bar has been through a measure pass, and then both
            // segments get width 0.
            final int barWidth = voteBar.getMeasuredWidth();
            if (voteUp != 0) {
                voteBarUp.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams upLayoutParams = voteBarUp.getLayoutParams();
                // Multiplying before dividing keeps integer precision. Example: barWidth 300 with
                // 2 up and 1 down gives 300*2/3 = 200 px here and 300*1/3 = 100 px below;
                // truncation can leave the two widths a pixel short of the full bar.
                upLayoutParams.width = barWidth * voteUp / (voteUp + voteDown);
                voteBarUp.setLayoutParams(upLayoutParams);
     		} else {
    			voteBarUp.setVisibility(View.GONE);
    		}

    		if (voteDown != 0) {
    	        voteBarDown.setVisibility(View.VISIBLE);
           		ViewGroup.LayoutParams downLayoutParams = voteBarDown.getLayoutParams();
    			downLayoutParams.width = barWidth * voteDown / (voteUp + voteDown);
    			voteBarDown.setLayoutParams(downLayoutParams);
     		} else {
    			voteBarDown.setVisibility(View.GONE);
    		}

            voteBarUpText.setText(String.format("%s", voteUp));
            voteBarDownText.setText(String.format("%s", voteDown));
        }
    }

    public void setDate(Date date) {

    }

    private void setBarVisibility(int visibility) {
        voteBar.setVisibility(visibility);
        voteBarTextLayout.setVisibility(visibility);
	}

	/**
	 * Sends newVote (1 up, -1 down) for the control's track. On a phone, repeating the vote
	 * already recorded is ignored; on a tablet it is sent again.
	 */
	public static void vote(final ArticleVoteControl control, final int newVote) {
        if(control.article != null && (DeviceUtils.isTablet() || control.article.userVote != newVote)) {
            if (control.disposable != null) {
                control.disposable.dispose();
            }

            // Captured so the counts are applied to the track that was voted on, even if the
            // control is bound to another track before the handler runs.
            final RadioTrack votedArticle = control.article;
            control.disposable = DeviceUtils.vote(control.service, control.article.id, newVote)
                    .a(AndroidSchedulers.mainThread())
                    .a(result -> {
                            RadioTrack article = votedArticle;
                            int newVoteUp = article.upVotes;
                            int newVoteDown = article.downVotes;

                            // Takes back the user's previous vote, then adds the new one. Example:
                            // 10 up, 4 down, previous vote 1 and new vote -1 give 9 up and 5 down;
                            // with no previous vote (0) and new vote 1 they give 11 up and 4 down.
                            if (article.userVote != 0) {
                                if (article.userVote == 1) {
                                    newVoteUp--;
                                } else {
                                    newVoteDown--;
                                }
                            }

                            article.userVote = newVote;

                            if (newVote == 1) {
                                newVoteUp++;
                            } else {
                                newVoteDown++;
                            }

                            article.upVotes = newVoteUp;
                            article.downVotes = newVoteDown;

                            // Repaints only if the control still shows the voted track; otherwise
                            // the new counts stay on the track object until its next showVotes.
                            if (control.article == article) {
                                control.showVotes(article, newVote, newVoteUp, newVoteDown);
                            }
                    }, error -> control.refreshVotes());
        }
    }
}
