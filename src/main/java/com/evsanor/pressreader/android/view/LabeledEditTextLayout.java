/*
 * Compound field that inflates a label, an edit box and an error line, configures them from XML
 * attributes, and animates the label color when the edit box gains or loses focus. The container's
 * setOnFocusChangeListener only stores the listener; the edit box's own focus handler forwards to
 * it after starting the animation, so callers observe the edit box's focus. The nextFocus
 * attribute is resolved from an id name and returned by getNextFocusDownId.
 */
package com.evsanor.pressreader.android.view;

import resources.ResourceUtils;
import com.evsanor.arkansas.android.R;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LabeledEditTextLayout extends LinearLayout
{
    public TextView labelView;
    public EditText editText;
    public TextView errorView;
    public View.OnFocusChangeListener focusListener;
    public int nextFocusId = View.NO_ID;

    public LabeledEditTextLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Inflating with this as parent attaches the children here, so the findViewById calls
        // below can locate them.
        LayoutInflater.from(getContext()).inflate(R.layout.labeled_layout, this);

        labelView = findViewById(R.id.text_label);
        editText = findViewById(R.id.text_content);
        errorView = findViewById(R.id.text_error);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LabeledEditTextLayout);
        labelView.setText(ta.getString(R.styleable.LabeledEditTextLayout_label));
        editText.setHint(ta.getString(R.styleable.LabeledEditTextLayout_hint));
        // Keeps the edit text's current input type when the attribute is absent.
        editText.setInputType(ta.getInteger(R.styleable.LabeledEditTextLayout_inputType, editText.getInputType()));

        String nextFocus = ta.getString(R.styleable.LabeledEditTextLayout_nextFocus);
        if (nextFocus != null)
        {
            // Converts an id name given as text into a numeric id; it stays NO_ID when the
            // attribute is absent.
            nextFocusId = ResourceUtils.getIdentifier(getContext(), "id", nextFocus);
        }
        ta.recycle();

        editText.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                int from = getResources().getColor(R.color.black);
                int to = getResources().getColor(R.color.pressreader_main_green);

                // Gaining focus animates the label from black to the green color and losing focus
                // animates it back, over 500 ms.
                ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), hasFocus ? from : to, hasFocus ? to : from);

                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        // ArgbEvaluator produces boxed Integer colors, hence the cast.
                        labelView.setTextColor((int) animation.getAnimatedValue());
                    }
                });

                animator.setDuration(500);
                animator.start();

                if (focusListener != null)
                {
                    focusListener.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    /**
     * Returns the id resolved from the nextFocus attribute, not the view's own focus-down setting.
     */
    public int getNextFocusDownId()
    {
        return nextFocusId;
    }

    public EditText getTextView()
    {
        return editText;
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l)
    {
        this.focusListener = l;
    }

    /**
     * Passing null or an empty string leaves the error line blank.
     */
    public void setError(String error)
    {
        errorView.setText(error);
    }
}
