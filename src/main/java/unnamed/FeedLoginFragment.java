/*
 * Chooses between a course list and a login prompt using two SharedPreferences entries: the
 * "FB_Login" string and the "Fb_plus_Member_login" flag. onCreate loads prefs. onCreateView
 * inflates one layout with the login area and the list hidden. onActivityCreated then uses cached
 * courses, starts a CourseListTask, or wires the LoginButton so that it starts a
 * FacebookLoginTask. Course results reach onResult, which fills the RecyclerView when courses
 * exist and otherwise places a ProductFragment in a child container. Pull-to-refresh runs the
 * fetch again, and onDestroy cancels both tasks.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.zenbetix.como.library.App;
import com.facebook.login.widget.LoginButton;

import java.util.ArrayList;
import java.util.Arrays;

public class FeedLoginFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, ResultListener {

	public LayoutInflater inflater;
	public CallbackManager callbackManager;
	public LoginButton loginButton;
	public RelativeLayout fbLoginLayout;
	public FacebookLoginTask loginTask;
	public CourseListTask productTask;

	public ArrayList<MenuSection> courses;
	public CourseAdapter adapter;
	public RecyclerView recyclerView;
	public View rootView;
	public SwipeRefreshLayout swipeRefresh;
	public String name;
	public String userToken;
	public String tag = FeedLoginFragment.class.getSimpleName();
	public ThemeConfig theme;
	public String apiUrl;
	public String appId;
	public SharedPreferences prefs;

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Holds -1 until setNavPosition is called; navPos and name survive recreation through
	 * onSaveInstanceState and onActivityCreated.
	 */
	public int navPos = -1;

	public void setNavPosition(int pos) {
		navPos = pos;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("navPos", navPos);
		outState.putString("name", name);
	}

	@Override
	public void onRefresh() {
		// Each path below that starts no task turns off the refresh spinner here; the task path
		// passes swipeRefresh to CourseListTask instead.
		if (AppUtils.isOnline(getActivity())) {
			// Only a profile login that also has a member login refreshes the course list; other
			// states only stop the spinner.
			if (prefs.getString("FB_Login", App.noTokenKey).equals(
					App.haveProfileKey)
					&& prefs.getBoolean("Fb_plus_Member_login", false) == true) {
				// Assumes a current Facebook access token exists whenever the stored values say
				// the user is logged in.
				userToken = AccessToken.getCurrentAccessToken().getUserId();
				productTask = new CourseListTask(getActivity(), this, swipeRefresh, userToken);
				productTask.execute();
			} else if (prefs.getString("FB_Login", App.noTokenKey).equals(
					App.haveProfileKey)) {
				// This branch is reached only when the member flag is false, because the first
				// condition failed, so this check always passes.
				if (prefs.getBoolean("Fb_plus_Member_login", false) == false) {
					swipeRefresh.setRefreshing(false);
				}
			} else {
				swipeRefresh.setRefreshing(false);
			}
		} else {
			swipeRefresh.setRefreshing(false);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reads back the values that onSaveInstanceState wrote, under the same keys.
		if (savedInstanceState != null) {
			navPos = savedInstanceState.getInt("navPos");
			name = savedInstanceState.getString("name");
		}
		apiUrl = App.apiUrl;
		appId = App.appId;
		theme = App.theme;

		// swipeRefresh was found in onCreateView, which runs before this method.
		swipeRefresh.setColorSchemeColors(theme.getColor("Header"));
		prefs = getActivity().getSharedPreferences(getString(StringRes.KEY),
				Context.MODE_PRIVATE);

		if (prefs.getString("FB_Login", App.noTokenKey).equals(
				App.haveProfileKey)
				&& prefs.getBoolean("Fb_plus_Member_login", false) == true) {

			swipeRefresh.setColorSchemeColors(theme.getColor("Header"));

			// Cached courses skip the network. Otherwise the early return skips the onResult call
			// at the end of this method, and the task is given this fragment as its
			// ResultListener.
			if (App.initDataManager() && App.dataManager.cachedCourses != null) {
				courses = App.dataManager.cachedCourses;
			} else {
				userToken = AccessToken.getCurrentAccessToken().getUserId();

				productTask = new CourseListTask(getActivity(), this, swipeRefresh,
						userToken);
				productTask.execute();
				return;
			}

		} else if (prefs.getString("FB_Login", App.noTokenKey).equals(
				App.haveProfileKey)) {
			if (prefs.getBoolean("Fb_plus_Member_login", false) == false) {
				fbLoginLayout.setVisibility(View.VISIBLE);
				// This button only starts a FacebookLoginTask with the existing token; the return
				// that follows leaves both the list and the ProductFragment unshown.
				loginButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								loginTask = new FacebookLoginTask(getActivity(),
										AccessToken.getCurrentAccessToken(), theme);
								loginTask.execute();
							}
						});
				return;
			}
		} else {
			fbLoginLayout.setVisibility(View.VISIBLE);

			// Sends the login activity's result to this fragment's onActivityResult, which passes
			// it on to callbackManager.
			loginButton.setFragment(this);

			// Callback registration
			loginButton.setReadPermissions(Arrays.asList("public_profile",
					"email", "user_birthday"));

			// Only this branch creates callbackManager, so onActivityResult needs it set before an activity
			// result arrives.
			callbackManager = CallbackManager.Factory.create();
			loginButton.registerCallback(callbackManager,
					new FacebookCallback<LoginResult>() {
						@Override
						public void onSuccess(LoginResult loginResult) {
							SharedPreferences.Editor editor = getActivity()
									.getSharedPreferences(
											getActivity().getString(
													StringRes.KEY),
											Context.MODE_PRIVATE)
									.edit();
							// A successful login stores haveTokenKey, not haveProfileKey, so this
							// fragment's checks do not yet treat the user as logged in. It is
							// written before the login task starts, which stores haveProfileKey.
							editor.putString("FB_Login", App.haveTokenKey);
							editor.commit();
							loginTask = new FacebookLoginTask(getActivity(),
									loginResult.getAccessToken(), theme);
							loginTask.execute();
						}

						@Override
						public void onCancel() {
							// Cancel and error both reset FB_Login to noTokenKey, so the next time
							// the view is created it shows the login prompt again.
							Toast.makeText(getActivity(), "Canceled",
									Toast.LENGTH_SHORT).show();
							SharedPreferences.Editor editor = getActivity()
									.getSharedPreferences(
											getActivity().getString(
													StringRes.KEY),
											Context.MODE_PRIVATE)
									.edit();
							editor.putString("FB_Login", App.noTokenKey);
							editor.commit();
						}

						@Override
						public void onError(FacebookException error) {
							Toast.makeText(getActivity(), "Please Retry.",
									Toast.LENGTH_SHORT).show();
							SharedPreferences.Editor editor = getActivity()
									.getSharedPreferences(
											getActivity().getString(
													StringRes.KEY),
											Context.MODE_PRIVATE)
									.edit();
							editor.putString("FB_Login", App.noTokenKey);
							editor.commit();
						}
					});
			// If courses is still null at this point, onResult takes its empty path and shows the
			// ProductFragment.
			onResult(courses);
			return;
		}
		// Reached only from the cached-courses branch, because every other branch returns first,
		// so courses holds the cache here.
		onResult(courses);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the LoginButton callbacks registered in onActivityCreated receive the outcome of
		// the login.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {

		// prefs must be set by onCreate before this runs. Each branch inflates the same layout and hides
		// the login layout and list; onActivityCreated later decides what to show.
		if (prefs.getString("FB_Login", App.noTokenKey).equals(
				App.haveProfileKey)
				&& prefs.getBoolean("Fb_plus_Member_login", false) == true) {
			// Only this logged-in branch keeps the inflater and gives the RecyclerView a linear
			// layout manager with dividers.
			this.inflater = inflater;
			rootView = inflater.inflate(LayoutIds.m_general_webview_with_login,
					null);
			fbLoginLayout = (RelativeLayout) rootView
					.findViewById(ViewIds.fb_login_layout);
			loginButton = (LoginButton) rootView
					.findViewById(ViewIds.login_button);
			fbLoginLayout.setVisibility(View.GONE);

			recyclerView = (RecyclerView) rootView
					.findViewById(ViewIds.recycler_view);
			recyclerView.setVisibility(View.GONE);
			final LinearLayoutManager layoutManager = new LinearLayoutManager(
					getActivity());
			recyclerView.setLayoutManager(layoutManager);

			DividerItemDecoration itemDecoration = new DividerItemDecoration(
					recyclerView.getContext(),
					layoutManager.getOrientation());
			recyclerView.addItemDecoration(itemDecoration);
		} else if (prefs.getString("FB_Login", App.noTokenKey).equals(
				App.haveProfileKey)) {
			if (prefs.getBoolean("Fb_plus_Member_login", false) == false) {
				rootView = inflater.inflate(
						LayoutIds.m_general_webview_with_login, null);
				fbLoginLayout = (RelativeLayout) rootView
						.findViewById(ViewIds.fb_login_layout);
				loginButton = (LoginButton) rootView
						.findViewById(ViewIds.login_button);
				fbLoginLayout.setVisibility(View.GONE);

				recyclerView = (RecyclerView) rootView
						.findViewById(ViewIds.recycler_view);
				recyclerView.setVisibility(View.GONE);
			}
		} else {
			rootView = inflater.inflate(LayoutIds.m_general_webview_with_login,
					null);
			fbLoginLayout = (RelativeLayout) rootView
					.findViewById(ViewIds.fb_login_layout);
			loginButton = (LoginButton) rootView
					.findViewById(ViewIds.login_button);
			fbLoginLayout.setVisibility(View.GONE);

			recyclerView = (RecyclerView) rootView
					.findViewById(ViewIds.recycler_view);
			recyclerView.setVisibility(View.GONE);
		}
		
		// Every reachable branch above has assigned rootView, because the nested flag check always
		// holds.
		swipeRefresh = (SwipeRefreshLayout) rootView
				.findViewById(ViewIds.mPullRefreshView);
		swipeRefresh.setOnRefreshListener(this);

		return rootView;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onResult(Object result) {
		try {
			// The raw cast accepts any ArrayList; a result of another type throws
			// ClassCastException, which the catch below prints and swallows.
			courses = (ArrayList) result;
			// An empty list is treated like null. For example, zero courses logs false and shows
			// the ProductFragment, while three courses are stored in the data manager's cache and
			// listed.
			if (App.initDataManager() && courses != null
					&& courses.size() != 0) {
				App.dataManager.cachedCourses = courses;

				AppUtils.logWebAction("bought course", "true");
				recyclerView = (RecyclerView) rootView
						.findViewById(ViewIds.recycler_view);
				recyclerView.setVisibility(View.VISIBLE);
				// Hides the product container so the list and the ProductFragment are not shown at
				// the same time.
				rootView.findViewById(ViewIds.product_fragment)
						.setVisibility(View.GONE);
				// A newly created view has no adapter, so one is built. Later results on the same
				// view reuse it through setCourses followed by a full notifyDataSetChanged.
				if (recyclerView.getAdapter() == null) {
					adapter = new CourseAdapter(getActivity(), courses, theme,
							appId);

					recyclerView.setAdapter(adapter);

				} else {
					adapter.setCourses(courses);
					adapter.notifyDataSetChanged();
				}

			} else {

				AppUtils.logWebAction("bought course", "false");
				// Checking for an existing child first stops repeated empty results from replacing
				// the ProductFragment again.
				if (getChildFragmentManager().findFragmentById(
						ViewIds.product_fragment) == null) {
					ProductFragment pf = new ProductFragment();
					pf.setVersionCode(App.getVersionCode());
					pf.setUserName(App.getUserName());
					pf.setUserToken(App.getUserToken());
					pf.setMode(ProductFragment.DEFAULT_MODE);
					getChildFragmentManager().beginTransaction()
							.replace(ViewIds.product_fragment, pf)
							.commit();
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels each task still held and clears its field.
		if (loginTask != null) {
			loginTask.cancel(true);
			loginTask = null;
		}
		if (productTask != null) {
			productTask.cancel(true);
			productTask = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// prefs must exist before onCreateView, which reads it first.
		Context context = getActivity();
		prefs = context.getSharedPreferences(context.getString(StringRes.KEY),
				Context.MODE_PRIVATE);
	}
}
