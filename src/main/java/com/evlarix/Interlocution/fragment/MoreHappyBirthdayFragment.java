/*
 * Shows a summary of upcoming friend birthdays passed as a serialized UpcomingBirthdays under the
 * argument "data". It displays up to three avatars, those people's names joined by spaces with a
 * fixed suffix, and a title chosen by whether their days left add up to zero. ButterKnife binds
 * the views in onCreateView, so onActivityCreated, which runs later, can fill them.
 */
package com.evlarix.Interlocution.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.entity.UpcomingBirthdays;
import com.evlarix.Interlocution.entity.Person;

import java.util.ArrayList;

public class MoreHappyBirthdayFragment extends BaseFragment{
	
	@BindView(R.id.title)
	TextView title;
	
	@BindView(R.id.left_avatar)
	CircleImageView leftAvatar;
	
	@BindView(R.id.mid_avatar)
	CircleImageView midAvatar;
	
	@BindView(R.id.right_avatar)
	CircleImageView rightAvatar;
	
	/**名字*/
	@BindView(R.id.names)
	TextView names;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View frameLayout = inflater.inflate(R.layout.morehappybirthday, null);
		ButterKnife.bind(this,frameLayout);
		return frameLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle arg = getArguments();
		if(arg != null){
			UpcomingBirthdays item = (UpcomingBirthdays)arg.getSerializable("data");
			if(item == null)
				return;
			showBirthdays(item.getPersons());
			
		}
	}

	private void showBirthdays(ArrayList<Person> birthdays){
		if(birthdays == null)
			return;
		StringBuilder name = new StringBuilder();
		// Length is the person count capped at 3, e.g. 5 persons give 3 slots and 2 persons give
		// 2.
		String[] arrs = new String[birthdays.size()<=3?birthdays.size():3];
		int days = 0;
		// Walks the whole list, but only the first three people add days, an avatar and a name.
		for(int i=0; i<birthdays.size(); i++){
			if(i<3){
				Person p = birthdays.get(i);
				days += p.getDaysLeft();
				arrs[i] = p.getAvatar();
				if(i!=0)
					name.append(" ");
				name.append(p.getName());
			}
		}
		// Example: days left of 0, 0 and 0 sum to 0 and pick the first text; 0 and 2 sum to 2 and
		// pick the second.
		title.setText(days==0?"今天您还有":"近期您还有");
		for(int i=0; i<arrs.length; i++){
			if(i==0)
				Glide.with(getActivity()).load(arrs[0]).into(leftAvatar);
			else if(i==1)
				Glide.with(getActivity()).load(arrs[1]).into(midAvatar);
			else
				Glide.with(getActivity()).load(arrs[2]).into(rightAvatar);
		}
		// Avatars past the person count are hidden, so with one person only the left avatar shows.
		leftAvatar.setVisibility(arrs.length>0?View.VISIBLE:View.GONE);
		midAvatar.setVisibility(arrs.length>1?View.VISIBLE:View.GONE);
		rightAvatar.setVisibility(arrs.length>2?View.VISIBLE:View.GONE);
		// The suffix is appended however many names there are.
		names.setText(name.toString()+"等多位好友");
	}
}
