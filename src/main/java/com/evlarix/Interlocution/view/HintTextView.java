/*
 * Text view that shows a placeholder, read from the hintText XML attribute, as its real text. A
 * watcher recolours the text on every change: hintColor while the shown text equals the
 * placeholder, textColor otherwise. getText reports an empty string both in that state and when
 * the view is empty, so callers only see text that differs from the placeholder.
 */
package com.evlarix.Interlocution.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.evlarix.Interlocution.R;

import util.StringHelper;

/**
 * 提示字符
 */
public class HintTextView extends androidx.appcompat.widget.AppCompatTextView {

    /**
     * Each constructor replaces this with the attribute value, which is null when the attribute is
     * absent; the watcher's equals check then never matches.
     */
    private String          hintText  = "";
    /**
     * Field initialisers run after the superclass constructor, so getResources is already usable
     * here.
     */
    private int             hintColor = getResources().getColor(R.color.white_light);
    private int             textColor = getResources().getColor(R.color.white_light);
    private String          tagName   = "hintTextView";

    public HintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HintTextView);
        hintText = a.getString(R.styleable.HintTextView_hintText);
        a.recycle();
        initHint();
    }

    public HintTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HintTextView);
        hintText = a.getString(R.styleable.HintTextView_hintText);
        a.recycle();
        initHint();
    }
 
    
    public void initHint(){
    	this.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				setTextColor(s.toString().equals(hintText)?hintColor:textColor);

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
    	// Set after the watcher is registered, so the initial placeholder passes through it and
    	// gets hintColor.
    	setText(hintText);
    }
    
    @Override
    public CharSequence getText() {
    
    	CharSequence s=super.getText();
    	// Returns a plain String built from the stored text rather than the stored CharSequence
    	// itself; text equal to the hint yields "".
    	if(StringHelper.isEmpty(s.toString())){
    		return "";
    	}
    	if(s.toString().equals(hintText)){
    		return "";
    	}
        return  s.toString();
    }



}
