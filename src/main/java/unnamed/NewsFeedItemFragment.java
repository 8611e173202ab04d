/*
 * Renders one news post. setNewsItem copies the post's fields before display. onCreateView
 * inflates the layout with the text views hidden and the more button invisible. onActivityCreated
 * restores the fields after recreation, themes and fills the views, sets up the button when a URL
 * exists, and starts the image load, whose callbacks reveal the text. onSaveInstanceState stores
 * the same fields so that a recreated fragment can show the post without setNewsItem.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbetix.como.library.App;

import info.hoang8f.widget.FButton;

public class NewsFeedItemFragment extends BaseFragment {

	public SharedPreferences prefs;
	public View rootView;
	public ImageView newsImage;
	public TextView titleText;
	public TextView bodyText;
	public TextView timeText;
	public FButton moreButton;
	public View buttonShadow;

	public String newsFullPicture;
	public String newsMessage;
	public String newsName;
	public String newsButtonUrl;
	public String newsCreatedTime;
	public String newsLink;

	/**
	 * Passed to logWebAction as the label for the NEW and Recreate events.
	 */
	public String logTag = "NewsFeedItemView";

	@Override
	public void setPosition(int pos) {
		// position is inherited and is saved under the key mPos.
		position = pos;
	}

	/**
	 * Must run before onActivityCreated on first creation, because that is when the copied fields
	 * are put into the views.
	 */
	public void setNewsItem(NewsData.NewsItem si) {
		newsFullPicture = si.getFullPicture();
		newsMessage = si.getMessage();
		newsName = si.getName();
		newsButtonUrl = si.getButtonUrl();
		newsCreatedTime = si.getCreatedTime();
		newsLink = si.getLink();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// After recreation the fields set by setNewsItem are gone, so every value is read back
		// under the keys written in onSaveInstanceState.
		if (savedInstanceState != null) {
			AppUtils.logWebAction(logTag, "Recreate");
			position = savedInstanceState.getInt("mPos");
			fragmentTitle = savedInstanceState.getString("fragmentTitle");
			newsFullPicture = savedInstanceState.getString("newsFullPicture");
			newsMessage = savedInstanceState.getString("newsMessage");
			newsName = savedInstanceState.getString("newsName");
			newsButtonUrl = savedInstanceState.getString("newsButtonUrl");
			newsCreatedTime = savedInstanceState.getString("newsCreatedTime");
			newsLink = savedInstanceState.getString("newsLink");
		} else {
			AppUtils.logWebAction(logTag, "NEW");
		}

		// applyTheme receives fragmentTitle, which is restored from the bundle only after
		// recreation.
		applyTheme(rootView, App.theme, fragmentTitle);

		// The title text is filled but stays hidden, since both image callbacks set it to GONE.
		titleText.setTypeface(App.typeface);
		titleText.setText(newsName);

		bodyText.setTypeface(App.typeface);
		bodyText.setText(newsMessage);
		timeText.setTypeface(App.typeface);
		// The three trailing newlines add blank space below the time text.
		timeText.setText(newsCreatedTime + "\n\n\n");
		// The button and its shadow stay INVISIBLE, as set in onCreateView, when the post has no button
		// URL.
		if (!(newsButtonUrl == null)) {
			buttonShadow.setBackgroundColor(App.theme.getColor("Location_Bg"));

			// prefs, set in this class's onCreate, selects the language for the @news_btn_more
			// label.
			moreButton.setText(App.labels.translate(
					AppUtils.getLanguage(prefs), "@news_btn_more"));
			moreButton.setTextColor(App.theme.getColor("Button_Pri_Font"));
			moreButton.setButtonColor(App.theme.getColor("Button_Pri"));
			moreButton.setShadowColor(App.theme.getColor("Button_Sdw"));
			moreButton.setShadowEnabled(true);
			moreButton.setShadowHeight(4);
			moreButton.setCornerRadius(12);
			moreButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// getActivity returns null once the fragment is detached, so a late click does
					// nothing; a non-null activity is cast and must implement FragmentHost.
					FragmentHost host = (FragmentHost) getActivity();
					if (host != null)
						host.showFragment(true,
								FragmentPage.newInstance(newsButtonUrl, App.theme
										.getColor("Header_Font"), App.theme
										.getColor("Header")), 0);
				}
			});
			moreButton.setVisibility(View.VISIBLE);
			buttonShadow.setVisibility(View.VISIBLE);
		}

		// The loading drawable serves as both the placeholder and the error image. Either outcome
		// reveals the body and time, so the text appears even when the picture fails to load.
		App.imageLoader
				.load(newsFullPicture)
				.error(DrawableIds.loading)
				.placeholder(DrawableIds.loading)
				.into(newsImage, new ImageLoadCallback() {

					@Override
					public void onError(Exception error) {
						titleText.setVisibility(View.GONE);
						bodyText.setVisibility(View.VISIBLE);
						timeText.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess() {
						titleText.setVisibility(View.GONE);
						bodyText.setVisibility(View.VISIBLE);
						timeText.setVisibility(View.VISIBLE);
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Calls the parent's onCreate rather than this class's onCreate, so prefs is not set here.
		super.onCreate(savedInstanceState);
		rootView = inflater.inflate(LayoutIds.reformabit_news_feed_item,
				container, false);
		rootView.setBackgroundColor(ContextCompat.getColor(getActivity(), ColorIds.white));
		newsImage = (ImageView) rootView.findViewById(ViewIds.feedImage);

		titleText = (TextView) rootView.findViewById(ViewIds.TitleText);
		// LinkMovementMethod lets the user tap links inside the text.
		titleText.setMovementMethod(LinkMovementMethod.getInstance());
		titleText.setVisibility(View.GONE);

		bodyText = (TextView) rootView.findViewById(ViewIds.BodyText);
		bodyText.setMovementMethod(LinkMovementMethod.getInstance());
		bodyText.setVisibility(View.GONE);

		timeText = (TextView) rootView.findViewById(ViewIds.TimeText);
		timeText.setVisibility(View.GONE);

		buttonShadow = rootView.findViewById(ViewIds.buttonShadow);

		moreButton = (FButton) rootView.findViewById(ViewIds.moreButton);
		// INVISIBLE, unlike GONE, keeps the button's space in the layout while it is hidden.
		moreButton.setVisibility(View.INVISIBLE);
		buttonShadow.setVisibility(View.INVISIBLE);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getActivity();
		// prefs is read in onActivityCreated to pick the button language, so it must be set before then.
		prefs = context.getSharedPreferences(context.getString(StringRes.KEY),
				Context.MODE_PRIVATE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Each key written here must match the key read back in onActivityCreated.
		outState.putInt("mPos", position);
		outState.putString("fragmentTitle", fragmentTitle);
		outState.putString("newsFullPicture", newsFullPicture);
		outState.putString("newsMessage", newsMessage);
		outState.putString("newsName", newsName);
		outState.putString("newsButtonUrl", newsButtonUrl);
		outState.putString("newsCreatedTime", newsCreatedTime);
		outState.putString("newsLink", newsLink);
		super.onSaveInstanceState(outState);
	}

}
