/*
 * Row of single-digit boxes for entering a code. Each box is an EditText above a thin underline,
 * inside its own vertical layout. Typing a digit moves focus to the next box, and typing in the
 * last box or pressing the keyboard's Done action calls CodeInputListener.onComplete. Pressing
 * delete in an empty box clears the previous box and focuses it after a short delay. getCode joins
 * the non-empty boxes. The boxes are first built in onFinishInflate, and setNums and setVisible
 * rebuild them all, dropping any digits already typed.
 */
package com.evlarix.Interlocution.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlarix.Interlocution.R;

import java.util.ArrayList;

import util.AppUtils;
import util.StringHelper;

public class InputCodeView extends LinearLayout {

    /**
     * Number of boxes rebuildViews creates; with visible false they become password-style number
     * fields.
     */
    private int nums = 4;
    private boolean visible = true;
    /**
     * May be null; every call site checks it first.
     */
    CodeInputListener listener;
    /**
     * A box's index in this list equals the tag set on it, which the listeners use to find its
     * neighbours.
     */
    ArrayList<EditText> editTexts = new ArrayList<>();
    public InputCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGravity();
    }

    private void rebuildViews() {
        // Both the children and the list are cleared, so indices restart at 0 and stay in step
        // with the tags.
        removeAllViews();
        editTexts.clear();
        for (int i = 0; i < nums; i++) {
            LinearLayout layout = new LinearLayout(getContext());
            LinearLayout.LayoutParams parent = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(parent);
            layout.setOrientation(VERTICAL);
            View divideView = new View(getContext());
            divideView.setBackgroundColor(getResources().getColor(R.color.white_al_50));

            EditText editText = new EditText(getContext());
            layout.addView(editText);
            layout.addView(divideView);
            // Both views were added to layout first, so getLayoutParams returns the
            // LinearLayout.LayoutParams that addView assigned; reading it before adding would give
            // null.
            LayoutParams divideParam = (LayoutParams) divideView.getLayoutParams();
            divideParam.width = AppUtils.dipToPx(getContext(), 60);
            divideParam.height = AppUtils.dipToPx(getContext(),0.5f);
            divideView.setLayoutParams(divideParam);
            LayoutParams param = (LayoutParams) editText.getLayoutParams();
            param.width = AppUtils.dipToPx(getContext(), 60);
            param.height = AppUtils.dipToPx(getContext(), 50);
            editText.setLayoutParams(param);
            editText.setTag(i);
            editText.setGravity(Gravity.CENTER);
            editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            // One character per box; the watcher's focus move relies on each insertion filling its
            // box.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            editText.setTextColor(getResources().getColor(R.color.white_light));
            editText.setTextSize(16);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editText.setCursorVisible(true);

            editText.setBackgroundColor(getResources().getColor(R.color.transparent));
            if (!visible) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            }
            // These margins are written after setLayoutParams, but the view keeps this same params
            // object, so they still apply at the next layout. Example: box 0 gets no left margin
            // and every later box gets 15dp.
            param.leftMargin = i == 0 ? 0 : AppUtils.dipToPx(getContext(), 15);
            divideParam.leftMargin = i == 0 ? 0 : AppUtils.dipToPx(getContext(), 15);
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                    // Returning false lets the default Done handling run as well.
                    return false;
                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                                                @Override
                                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                }

                                                @Override
                                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                    // count is 0 for a pure deletion, so only inserted
                                                    // text moves focus. Example with nums 4: a digit in
                                                    // box 2 (2 <= 2) focuses box 3, and a digit in box 3
                                                    // calls onComplete.
                                                    if (count != 0) {
                                                        int  position = (int) editText.getTag();
                                                        if (position <= editTexts.size() - 2) {
                                                            editTexts.get(position + 1).requestFocus();
                                                        } else {
                                                            if (listener != null) {
                                                                listener.onComplete();
                                                            }
                                                        }
                                                    }

                                                }

                                                @Override
                                                public void afterTextChanged(Editable s) {

                                                }
                                            }
            );
            editText.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only a delete press on an already empty box is handled here; in a box
                    // holding a digit the key falls through to normal deletion.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && editText.getText().toString().length() == 0) {
                        final int  position = (int) editText.getTag()-1;
                        if (position>=0){
                            // The Handler is bound to the calling thread's looper and runs the
                            // clear and focus change 50 ms after this key event returns.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EditText editText1 = editTexts.get(position);
                                    editText1.setText("");
                                    editText1.requestFocus();
                                }
                            },50);

                        }
                        // The key is consumed even in box 0, where there is no previous box to
                        // move to.
                        return true;
                    }
                    return false;
                }
            });
            editTexts.add(editText);
            addView(layout);
        }
    }


    private void initGravity() {
        setGravity(Gravity.CENTER);
    }

    /**
     * Empty boxes are skipped, so a gap shortens the result: boxes "1", "", "3", "4" give "134".
     */
    public String getCode() {
        StringBuilder builder = new StringBuilder();
        for (EditText et : editTexts) {
            String s = et.getText().toString();
            if (StringHelper.isNotEmpty(s)) {
                builder.append(s);
            }
        }
        return builder.toString();
    }

    public int getNums() {
        return nums;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after any XML children are attached; rebuildViews removes them and builds the boxes
        // from the current nums and visible.
        rebuildViews();
    }

    public void setNums(int nums) {
        this.nums = nums;
        rebuildViews();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        rebuildViews();
    }

    public void setOnListener(CodeInputListener listener) {
        this.listener = listener;
    }

    public interface CodeInputListener {
        void onComplete();
    }


}
