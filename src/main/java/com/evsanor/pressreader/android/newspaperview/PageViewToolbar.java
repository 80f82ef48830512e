/*
 * Inflates the page-view toolbar layout into itself, looks up its bars, title, masthead, position
 * text, search box, page slider and tool icons, and turns each icon click into a call to
 * postAction. postAction publishes a ToolbarItemView event, carrying the tool kind and the clicked
 * view, on the shared EventBus. The device type decides which navigation icons get listeners: TV
 * builds wire home and page-slider, other builds wire back. Callers pass the issue to setItem,
 * which picks a masthead, formats the issue date and calls updateTitle. updateTitle reads item and
 * dateText, so setItem must run before any other call to it.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.pageslider.PageSliderCompact;
import com.evsanor.pressreader.android.search.SearchView;

import device.AppDeviceType;
import events.EventBus;
import app.issue.Page;
import logging.Logger2;
import app.issue.parse.MyLibraryItem;
import device.TabletChecker;
import app.session3.ToolbarItemView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class PageViewToolbar extends RelativeLayout {
	public final View topBar;
	/**
	 * Views looked up here may be null when the layout has no such id; the setters below check for
	 * null, except setTopVisibility on topBar.
	 */
	public final View bottomBar, switchBlankSpace;
	public final TextView titleView, positionView;
	public final ImageView mastheadView, listenIcon, switchToSfIcon, shareIcon, bookmarkIcon, pageModeIcon;
	public final SearchView searchView;
	public final PageSliderCompact pageSlider;

	/**
	 * Set only by setItem; updateTitle reads it without a null check.
	 */
	public MyLibraryItem item;
	/**
	 * Issue date formatted with R.string.date_format_1 in the default locale; updateTitle puts it
	 * in front of the page position.
	 */
	public String dateText;

	public static final int defaultValue = 0;

	public PageViewToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Inflating with this as the root attaches the children directly, so the findViewById
		// lookups that follow can see them.
		LayoutInflater.from(context).inflate(R.layout.page_view_toolbar, this);

		topBar = findViewById(R.id.pageViewToolbarTop);

		searchView = (SearchView) findViewById(R.id.searchView);
		if (searchView != null) {
			// The search view starts collapsed to its icon.
			searchView.setIconifiedByDefault(true);
		}
		titleView = (TextView) findViewById(R.id.title);
		mastheadView = (ImageView) findViewById(R.id.title_masthead);
		positionView = (TextView) findViewById(R.id.title_current_position);		
		pageSlider = (PageSliderCompact) findViewById(R.id.pageSliderCompact);

		pageModeIcon = (ImageView) findViewById(R.id.icPageMode);
		// Unlike the other icons this one has no null check, so the layout must contain
		// icPageMode.
		pageModeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postAction(ToolbarItemView.ToolbarItem.pageMode, v);
			}
		});

		ImageView toolbarMenu = (ImageView) findViewById(R.id.icMore);
		if (toolbarMenu != null) {
			toolbarMenu.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					postAction(ToolbarItemView.ToolbarItem.more, v);
				}
			});
		}

		// TV layouts get home and page-slider actions, while other devices get a back action;
		// setBackIcon can later turn home into back.
		if(AppDeviceType.isTV()) {

			ImageView homeIcon = (ImageView) findViewById(R.id.icHome);
			if (homeIcon != null) {
				homeIcon.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						postAction(ToolbarItemView.ToolbarItem.home, v);
					}
				});
			}

			if (findViewById(R.id.icPageSlider) != null){
				findViewById(R.id.icPageSlider).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						postAction(ToolbarItemView.ToolbarItem.pageSlider, v);
					}
				});
			}

		}else{
			ImageView backIcon = (ImageView) findViewById(R.id.back);
			if (backIcon != null) {
				backIcon.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						postAction(ToolbarItemView.ToolbarItem.back, v);
					}
				});
			}
		}



		bottomBar = findViewById(R.id.bottom);

		View toolsTOC = findViewById(R.id.tools_toc);
		if (toolsTOC != null) toolsTOC.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				postAction(ToolbarItemView.ToolbarItem.toc, v);
			}
		});

		listenIcon = (ImageView) findViewById(R.id.iv_tools_listen);
		if (listenIcon != null) listenIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				postAction(ToolbarItemView.ToolbarItem.listen, v);
			}
		});

		switchToSfIcon = (ImageView) findViewById(R.id.tools_switch_to_sf);
		if (switchToSfIcon != null) switchToSfIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				postAction(ToolbarItemView.ToolbarItem.switchToSF, v);
			}
		});

		switchBlankSpace = findViewById(R.id.tools_switch_to_sf_blank_space);

		ImageView toolbarOverflow = (ImageView) findViewById(R.id.tools_more);
		if (toolbarOverflow != null) toolbarOverflow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				postAction(ToolbarItemView.ToolbarItem.overflow, v);
			}
		});


		shareIcon = (ImageView) findViewById(R.id.tools_share);
		if (shareIcon != null) {
			shareIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					postAction(ToolbarItemView.ToolbarItem.share, v);
				}
			});
		}

		bookmarkIcon = (ImageView) findViewById(R.id.tools_bookmark);
		if (bookmarkIcon != null) {
			bookmarkIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					postAction(ToolbarItemView.ToolbarItem.bookmark, v);
				}
			});
		}

		// Passing false selects the double-page drawable, so the toolbar starts by offering the
		// double-page mode.
		setDoublePage(false);
	}

	/**
	 * Every icon listener only calls this method, so all handling happens in EventBus subscribers
	 * that receive the tool kind and the clicked view.
	 */
	public static void postAction(ToolbarItemView.ToolbarItem tool, View tag) {
		EventBus.instance.post(new ToolbarItemView(tool, tag));
	}

	/**
	 * Changes the home icon into a back button by swapping its drawable, replacing its listener so
	 * clicks post back instead of home, and updating its accessibility description.
	 */
	public final void setBackIcon() {
		ImageView homeIcon = (ImageView) findViewById(R.id.icHome);
		if (homeIcon != null) {
			Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp);
			homeIcon.setImageDrawable(drawable);
			homeIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					postAction(ToolbarItemView.ToolbarItem.back, v);
				}
			});
			homeIcon.setContentDescription(getContext().getString(R.string.back_desc));
		}
	}

	/**
	 * Writes the position text for the current page. When isSpread is true and the page is neither
	 * first nor last, it shows two page numbers; otherwise it shows one. When the layout has no
	 * ordered pages, only the date is shown and the slider is not refreshed.
	 */
	public final void updateTitle(boolean isSpread) {
		if (positionView != null) {
			positionView.setVisibility(View.VISIBLE);
			if (item.layout != null && item.layout.getPagesOrdered(false) != null && item.layout.getPagesOrdered(false).size() > 0) {
				// pageNumber is 1-based, so pageNumber 4 reads list index 3.
				Page selectedPage = item.layout.getPagesOrdered(false).get(item.pageNumber - 1);
				String titleText;
				// For page 4 of 20 in a spread, the format gets (4, 5, 20) left-to-right and (5,
				// 4, 20) right-to-left, so the numbers follow reading order.
				if (isSpread && !selectedPage.isFirst() && !selectedPage.isLast()) {
					if (item.isRightToLeft()) {
						titleText = String.format(getContext().getString(R.string.title_page_spread), selectedPage.number + 1, selectedPage.number, item.getPageCount());
					} else
						titleText = String.format(getContext().getString(R.string.title_page_spread), selectedPage.number, selectedPage.number + 1, item.getPageCount());
				} else {
					titleText = String.format(getContext().getString(R.string.title_page), selectedPage.number, item.getPageCount());
				}
				if (!TextUtils.isEmpty(this.dateText)) {
					// Joins the date and the position with a middle dot, giving "date · position".
					titleText = String.format("%1$s \u00b7 %2$s", this.dateText, titleText);
				}
				positionView.setText(titleText);
				if (pageSlider != null) {
					pageSlider.updatePosition();
				}
			} else 
				positionView.setText(dateText);
		}
	}

	public SearchView getSearchView() {
		return searchView;
	}

	public void setTopVisibility(boolean visible) {
		// INVISIBLE keeps the top bar's layout space, while the bottom setters use GONE, which
		// frees it.
		int state = visible ? View.VISIBLE : View.INVISIBLE;		
		topBar.setVisibility(state);
	}

	public void setBottomVisibility(boolean visible) {
		// The one-argument form shows or hides the slider together with the bar.
		setBottomVisibility(visible, visible);
	}

	public void setBottomVisibility(boolean visible, boolean isSlider) {
		if (bottomBar != null)
			bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		
		if (pageSlider != null) {
			pageSlider.setVisibility(isSlider ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * true shows the single-page drawable and false shows the double-page one.
	 */
	public void setDoublePage(boolean isSinglePage) {
		if (pageModeIcon != null)
			pageModeIcon.setImageResource(isSinglePage ? R.drawable.i_singlepage : R.drawable.i_doublepage);
	}

	public void setDoublePageVisibility(boolean visible) {
		if (pageModeIcon != null)
			pageModeIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setItem(MyLibraryItem item) {
		this.item = item;
		// On TV, the home icon is aligned to the right edge for right-to-left issues; otherwise
		// the top-right group is. The rule is added to the existing layout params and takes effect
		// at the next layout pass.
		if(AppDeviceType.isTV()) {
			int id;
			boolean hasHome = item.isRightToLeft();

			if (hasHome) {
				id = R.id.icHome;
			} else {
				id = R.id.pageViewToolbarTopRight;
			}
			View rightView = findViewById(id);
			if (rightView != null) {
				RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) rightView.getLayoutParams());
				params.addRule(ALIGN_PARENT_RIGHT);
			}
		}		
		
		boolean isTablet = TabletChecker.isTablet(getContext());
		
		// Tablets use the tablet masthead and phones the regular one. If the file for the device
		// does not exist, no masthead is set and the visibility the layout already had stays as it
		// is.
		if (this.item.getTabletMasthead().exists() && isTablet) {			
			setMastHead(this.item.getTabletMasthead());
		}
		else if (this.item.getMasthead().exists() && !isTablet) {
			setMastHead(this.item.getMasthead());
		}

		dateText = new SimpleDateFormat(getResources().getString(R.string.date_format_1), Locale.getDefault()).format(this.item.getIssueDate());

		// false means single-page wording for the first title after an item is bound.
		this.updateTitle(false);
	}



	/**
	 * Shows the masthead image in place of the text title. A file that does not decode is thrown
	 * into the same catch block as other failures, so every failure logs the error and falls back
	 * to the text title.
	 */
	public void setMastHead(File img) {
		if (mastheadView != null) {
			try {
				Bitmap bitmap = BitmapFactory.decodeFile(img.getAbsolutePath());
				if (bitmap == null) {
					throw new IllegalStateException("Cannot decode masthead: " + img.getAbsolutePath());
				}
				mastheadView.setImageBitmap(bitmap);
				mastheadView.setVisibility(VISIBLE);
				titleView.setVisibility(GONE);
			}
			catch (Throwable e) {
				Logger2.error(e);
				mastheadView.setVisibility(GONE);
				titleView.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * Skips the update when the layout has no title view.
	 */
	public void setTitle(String title) {
		if (titleView != null)
			titleView.setText(title);
	}
}
