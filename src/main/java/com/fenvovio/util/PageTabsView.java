/*
 * Builds a tab bar entirely in code: a vertical container holds a horizontal row of equal-width
 * tabs and, beneath it, a gray underline with a colored slider block. Tabs are created from either
 * title strings or background image resources, whichever setter runs first; the other setter then
 * only decorates the tabs that already exist. A tab click recolors the titles, animates the slider
 * from its previous x offset to the clicked tab's offset, and reports the index to an optional
 * listener. The per-tab width baseWidth2Slide, derived from the screen width, drives both slider
 * sizing and animation distances.
 */
package com.fenvovio.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class PageTabsView extends LinearLayout implements OnClickListener{
	/**
	 * Static, so it holds the context of the most recently constructed instance and is shared by
	 * every PageTabsView and by styleable().
	 */
	private static Context mContext;
	private LinearLayout mFootView;
	private LinearLayout mPageView;
	private List<LinearLayout> tabsContainerList;
	private List<TextView> tabsList;
	private int[] images;
	/**
	 * Index of the highlighted tab; starts at 0, matching the first title being colored when title
	 * tabs are built.
	 */
	private int currIndex;
	private OnClickListener2Tabs mTabsClickListener;
	private int tabsNormalColor = Color.BLACK;
	private int tabsCurrColor = Color.rgb(0, 122, 255);
	private int tabsSlideLineColor = Color.rgb(154, 154, 154);
	private int tabsSliderColor = Color.rgb(0, 122, 255);
	private float textSize = 18;
	/**
	 * 10dp converted to pixels and truncated. getResources() works here because field initializers
	 * run after the View super constructor has returned.
	 */
	private float tabsPaddingTopBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.f, getResources().getDisplayMetrics());
	/**
	 * Raw pixel heights: the gray line is 2px and the slider 3px, and the line gets a 1px top
	 * margin so both share the same bottom edge.
	 */
	private float sliderLineHeight = 2;
	private float sliderHeight = 3;
	private String namesStr;
	private boolean isCanRepeatClick = false;
	private String[] names;
	private TextView tv_slider_line;
	private TextView tv_slider;
	/**
	 * X offset in pixels where the slider's last click animation ended; the next animation starts
	 * from here.
	 */
	private int startX = 0;
	/**
	 * Width in pixels of one tab slot, screen width divided by tab count; 60 only applies until
	 * tabs exist.
	 */
	private int baseWidth2Slide = 60;
	private RelativeLayout rl_divider_line;
	
	public PageTabsView(Context context) {
		this(context,null);
	}
	
	public PageTabsView(Context context, AttributeSet attrs) {
		super(context,attrs);
        mContext = context;
        
        //获取自定义TABS标题
        if(namesStr!=null&&namesStr.length()>0)
        names = namesStr.split(",");
        
		// init() must run after names is assigned, since it builds title tabs from names.
		init();
	}


	private void init() {
		
		tabsContainerList = new ArrayList<LinearLayout>();
		tabsList = new ArrayList<TextView>();
		
		// The hierarchy is this view, then mFootView stacking the tab row above rl_divider_line,
		// which overlays the underline and the slider.
		mFootView = new LinearLayout(mContext);
        ViewGroup.LayoutParams footParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mFootView.setOrientation(LinearLayout.VERTICAL);
		mFootView.setGravity(Gravity.CENTER_VERTICAL);
	    addView(mFootView, footParams);//添加底部view

		mPageView = new LinearLayout(mContext);
        LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPageView.setOrientation(LinearLayout.HORIZONTAL);
		mPageView.setPadding(0, (int) tabsPaddingTopBottom, 0, (int) tabsPaddingTopBottom);
		mFootView.addView(mPageView, pageParams);//tabs添加到footview

		//分割线
		rl_divider_line = new RelativeLayout(mContext);
		LinearLayout.LayoutParams divideParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mFootView.addView(rl_divider_line,divideParams);
		
		// Runs before the slider is created so the slider size below uses the per-tab width
		// computed from the titles, not the 60px default.
		initTabsWithNames();
		
		//下划线
		tv_slider_line = new TextView(mContext);
		RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)sliderLineHeight);
		lineParams.topMargin = (int)(sliderHeight-sliderLineHeight);
		tv_slider_line.setBackgroundColor(tabsSlideLineColor);
		tv_slider_line.setGravity(Gravity.CENTER);
		rl_divider_line.addView(tv_slider_line, lineParams);
		
		//滑动块
		tv_slider = new TextView(mContext);
		// The default slider is two thirds of a slot with a one-sixth left margin, which centers
		// it: with 60px slots, 10 + 40 + 10.
		RelativeLayout.LayoutParams sliderParams = new RelativeLayout.LayoutParams(baseWidth2Slide*2/3, (int)sliderHeight);
		sliderParams.leftMargin = baseWidth2Slide/6;
		tv_slider.setBackgroundColor(tabsSliderColor);
		tv_slider.setGravity(Gravity.CENTER);
		rl_divider_line.addView(tv_slider, sliderParams);
	}
	
	/****************************初始化********************************/

	private void initTabsWithNames() {
		//s1:初始化tab
		if(names!=null&&names.length>0){
			// Builds text tabs, highlights the first, then sets the slot width to the screen width
			// (not this view's width) over the count, e.g. 1080px / 3 = 360px.
			initTabs(names.length,true);
		//s2:第一个高亮
			tabsList.get(0).setTextColor(tabsCurrColor);
		//s3:计算baseWidth2Slide
			baseWidth2Slide = mContext.getResources().getDisplayMetrics().widthPixels/names.length;
		}
	}	

	private void initTabsWithImages() {

		if(images!=null&&images.length>0){
			// Same as for titles, without highlighting, because image tabs have no text color to
			// set.
			initTabs(images.length,false);
		//s2:计算baseWidth2Slide
			baseWidth2Slide = mContext.getResources().getDisplayMetrics().widthPixels/images.length;
		}
	}	
	
	private void initTabs(int num, boolean isHasText) {
		// Clearing both lists and the row makes each call rebuild from scratch, so repeated calls
		// never duplicate tabs.
		tabsContainerList.clear();
		tabsList.clear();
		mPageView.removeAllViews();
		// Width 0 with weight 1 gives every container an equal share of the row. One
		// containerParams and one textParams object are shared by all tabs, so changing one tab's
		// params changes them for all.
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		containerParams.weight = 1;
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);//textview高度
		for(int i=0;i<num;i++){
			LinearLayout container = new LinearLayout(mContext);//tab_item容器
			container.setGravity(Gravity.CENTER);
			container.setOrientation(LinearLayout.HORIZONTAL);
			mPageView.addView(container,containerParams);
			tabsContainerList.add(container);//容器list
			TextView textView = new TextView(mContext);
			textView.setGravity(Gravity.CENTER);
			initTextTabs(textView,i,isHasText);
			textView.setOnClickListener(this);
			container.addView(textView,textParams);
			tabsList.add(textView);
		}
	}
	/**
	 * In text mode index must be within names; in image mode it must be within images.
	 */
	private void initTextTabs(TextView textView,int index,boolean isHasText) {
		if(isHasText){
				textView.setText(names[index]);	
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				textView.setTextColor(tabsNormalColor);
			}else{
				textView.setBackgroundResource(images[index]);
			}
		}
	
	/****************************自定义属性：下划线******************************/
	public void setSliderWidth(int slideWidth){
		// No-op until tabs exist.
		if(tabsList.isEmpty()){
			return;
		}else{
			RelativeLayout.LayoutParams sliderParams = (RelativeLayout.LayoutParams) tv_slider.getLayoutParams();
			sliderParams.width = slideWidth;
			// Centers the slider in the current slot: with 360px slots, currIndex 1 and width 240,
			// the margin is 360 + 60 = 420.
			sliderParams.leftMargin = baseWidth2Slide*currIndex+(baseWidth2Slide-slideWidth)/2;
			tv_slider.setLayoutParams(sliderParams);
		}
	}
	
	public void setTabsText(String[] tabNames) {
		if(tabNames==null||tabNames.length==0){
			return;
		}else{
			// Titles already set: show a toast and keep the first ones.
			if (names!=null&&names.length > 0) {
				Toast.makeText(mContext, "您设置了两次标题，只有第一次的设置会生效", Toast.LENGTH_SHORT).show();
			} else if (images!=null&&images.length != 0) {
				if (images.length > 0) {
					names = tabNames;
					for (int i = 0; i < names.length && i < images.length; i++) {
						tabsList.get(i).setText(names[i]);
						tabsList.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
						tabsList.get(i).setTextColor(tabsNormalColor);
					}
				}
			}else{
				// No tabs yet: build title tabs, then size the slider to two thirds of a slot.
				names = tabNames;
				initTabsWithNames();
				setSliderWidth(baseWidth2Slide*2/3);
			}
		}
	}
	
	public void setTabsTextSize(float size){
		// Zero is accepted. Only existing tabs change; the textSize field used when titles are
		// written later stays as it was.
		if(size<0){
			return;
		}
		for(int i=0;i<tabsList.size();i++){
			tabsList.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		}
	}
	
	public void setTabsBackgroundImgs(int[] imgs) {
		
		if(imgs==null||imgs.length==0){
			return;
		}else{
			// Mirrors setTabsText: a second image set is refused with a toast, title tabs only get
			// backgrounds, and with no tabs yet image tabs are built.
			if (images!=null&&images.length > 0) {
				Toast.makeText(mContext, "您设置了两次背景图，只有第一次的设置会生效", Toast.LENGTH_SHORT).show();
			} else if (names==null||names.length == 0) {
				images = imgs;
				initTabsWithImages();
				setSliderWidth(baseWidth2Slide*2/3);
			} else {
				if (names.length > 0) {
					images = imgs;
					for (int i = 0; i < names.length && i < imgs.length; i++) {
						tabsList.get(i).setBackgroundResource(imgs[i]);
					}
				}
			}
		}
	}
	
	public void setTabsSize(int width,int height){
		// Sizes are in pixels; MATCH_PARENT and WRAP_CONTENT are negative constants, so they are
		// rejected here.
		if(width<0||height<0){
			return;
		}
		for(int i=0;i<tabsList.size();i++){
			// All tab TextViews share the single textParams instance from initTabs, so each pass
			// writes the same object.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabsList.get(i).getLayoutParams();
			params.width = width;
			params.height = height;
			tabsList.get(i).setLayoutParams(params);
		}
	}

	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE. Any other value is ignored.
	 */
	public void setSliderVisible(int i){
		// Acts on the whole divider container, so the gray line and the slider change together.
		switch (i) {
		case VISIBLE:
			rl_divider_line.setVisibility(VISIBLE);
			break;
		case INVISIBLE:
			rl_divider_line.setVisibility(INVISIBLE);
			break;
		case GONE:
			rl_divider_line.setVisibility(GONE);
			break;
		default:
			break;
		}
	}
	
	public void setCanRepeatClick(boolean isCanRepeatClick){
		this.isCanRepeatClick = isCanRepeatClick;
	}
	
	
	@Override
	public void onClick(View v) {
		if(tabsList!=null){
			for(int i=0;i<tabsList.size();i++){
				if(v==tabsList.get(i)){
					// With repeat clicks disabled, clicking the selected tab does nothing and
					// fires no callback.
					if(!isCanRepeatClick&&currIndex==i){
					}else{
						// The duration is 100ms per tab moved: from tab 0 to tab 3 takes 300ms
						// and, with 360px slots, moves from 0 to 1080px. A repeat click on the
						// same tab animates for 0ms.
						startTranslateAnimation(startX, baseWidth2Slide*i,Math.abs((currIndex-i)*100));
						currIndex = i;
						// startX is updated only after the animation call has read the old value
						// as its start.
						startX = baseWidth2Slide*i;
						setTabsTextColor(i);//set tabs color
						if(mTabsClickListener!=null)
						mTabsClickListener.onClickListener2Tabs(i);
					}
					break ;
				}
			}
		}
	}

	/******************************private method*********************************/

	/**
     * 滑块粘性滑动
     * @param fromx：滑动的起始坐标
     * @param tox：滑动的终点坐标
     * @param duration：滑动持续的时间
     */
    private void startTranslateAnimation(float fromx,float tox,int duration){
        // Offsets are relative to the slider's laid-out position; its layout params are not
        // changed by clicks.
        TranslateAnimation mAnimation = new TranslateAnimation(fromx,tox,0,0);
        mAnimation.setDuration(duration);
        // fillAfter keeps the slider drawn at the end offset, since the animation moves only the
        // drawing, not the layout position.
        mAnimation.setFillAfter(true);
        tv_slider.startAnimation(mAnimation);
    }
    
    /**
     * 设置各TAB颜色并且把选中的设置为选中色
     * @param selected
     */
    private void setTabsTextColor(int selected){
    	// Every title is reset first so only the selected one keeps the highlight color; selected
    	// must be a valid index.
    	for(TextView tabText:tabsList){
    		tabText.setTextColor(tabsNormalColor);
    	}
    		tabsList.get(selected).setTextColor(tabsCurrColor);
    	
    }

    /******************************callbacks***********************************/
    public interface OnClickListener2Tabs{
    	/**
    	 * Receives the index of the clicked tab after the colors update and the slider animation
    	 * starts.
    	 */
    	void onClickListener2Tabs(int i);
    }
	public void setOnClickListener2Tabs(OnClickListener2Tabs l){
		// Replaces any earlier listener; null stops callbacks because onClick checks for it.
		mTabsClickListener = l;
	}

	protected static int styleable(String name) {
		// Reads the static mContext, so it depends on some PageTabsView having been constructed.
		return ResourseUtil.getResource(mContext, "styleable", name);
	}
	
}
