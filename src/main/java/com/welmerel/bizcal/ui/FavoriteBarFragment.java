/*
 * Shows a bar of calendars, task lists, birthday types and collection groups, and lets the user
 * switch each one's visibility by tapping. The fragment inflates either a horizontal or a vertical
 * layout and attaches a FavoriteBarAdapter to it. loadFavoriteBarItems picks one of three static
 * loaders by a mode flag. Each loader builds a list, hands it with a visible count to the adapter
 * (which refreshes the layout), and the same list is then passed to the FavoritesLoadedListener.
 * The adapter keeps the list and a running visible count in step as taps change visibility and
 * save the changes. onCreateView must run before loading, because the adapter is created there.
 */
package com.welmerel.bizcal.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.CollectionGroup;
import com.welmerel.bizcal.data.model.birthday.BirthdayType;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.ops.BirthdayLoaderHelper;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.ops.CalendarOperation;
import com.welmerel.bizcal.data.ops.CalendarQueryHandler;
import com.welmerel.bizcal.data.ops.TasklistLoaderHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.view.FavoriteBarLayout;
import com.welmerel.bizcal.view.FavoriteBarVerticalLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FavoriteBarFragment extends Fragment {

	private View mFavoriteBar;
	private FavoriteBarAdapter mFavoriteBarAdapter;
	private FavoritesLoadedListener mFavoritesLoadedListener;
	// 0 = favorites, 1 = tasklists, 2 = birthdays
	private int mActivatedFlag = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The class of the inflated root decides the cast: a FavoriteBarLayout root takes the
        // first branch, and any other root is cast to FavoriteBarVerticalLayout.
        mFavoriteBar = inflater.inflate(R.layout.fragment_favoritebar, container, false);
        if (mFavoriteBar instanceof FavoriteBarLayout) {
            mFavoriteBarAdapter = new FavoriteBarAdapter(getActivity(), (FavoriteBarLayout) mFavoriteBar);
            ((FavoriteBarLayout) mFavoriteBar).setFavoriteBarLayoutAdapter(mFavoriteBarAdapter);
        } else {
            mFavoriteBarAdapter = new FavoriteBarAdapter(getActivity(), (FavoriteBarVerticalLayout) mFavoriteBar);
            ((FavoriteBarVerticalLayout) mFavoriteBar).setFavoriteBarLayoutAdapter(mFavoriteBarAdapter);
        }

        return mFavoriteBar;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Repeats the last mode chosen, or favorites if none was chosen yet.
	 */
	public void loadFavoriteBarItems() {
		loadFavoriteBarItems(mActivatedFlag);
	}

	/**
	 * Stores the mode, then runs the matching loader on the calling thread, and that loader
	 * queries content providers directly. For example, a flag of 5 falls to default, loads
	 * favorites and stores 0. The listener receives the very list object the adapter now holds, so
	 * later adapter edits such as updateCalendar are seen through it too.
	 */
	public void loadFavoriteBarItems(int activatedFlag) {

		List<BaseCollection> data;
		
		switch (activatedFlag) {
			case 0:
				mActivatedFlag = 0;
				data = loadFavorites(getActivity(), mFavoriteBarAdapter);
				break;
			case 1:
				mActivatedFlag = 1;
				data = loadTasklists(getActivity(), mFavoriteBarAdapter);
				break;
			case 2:
				mActivatedFlag = 2;
				data = loadBirthdays(getActivity(), mFavoriteBarAdapter);
				break;
			default:
				mActivatedFlag = 0;
				data = loadFavorites(getActivity(), mFavoriteBarAdapter);
				break;
		}
		
		if (mFavoritesLoadedListener != null) {
			mFavoritesLoadedListener.onFavoritesLoaded(data);
		}
	}

    /**
     * Gathers calendars, task lists, birthday types and groups, keeping only those whose favorite
     * value is above -1, and sorts them by that value. A null context skips all queries, so an
     * empty list and a count of 0 still reach the adapter. The list capacity is preset from the
     * adapter's current count.
     */
    @SuppressLint("MissingPermission")
    public static List<BaseCollection> loadFavorites(Context context, FavoriteBarAdapter favoriteBarAdapter) {

        // Basic initialization
        List<BaseCollection> data = new ArrayList<>(favoriteBarAdapter.getCount());

        int visibleCount = 0;
        if (context != null) {

            // Every calendar is kept here, favorite or not, because groups later resolve their
            // members from these full lists.
            ArrayList<BaseCollection> calendarData = new ArrayList<>();
            Cursor calendarCursor = CalendarLoaderHelper.getCalendarCursor(context, false);
            if (calendarCursor != null) {

                // Computed once outside the loop and passed into each CalendarModel.fromCursor
                // call.
                boolean mustRemoveHuaweiWriteRestriction = EventUtil.deviceHasEmuiRom();

                // Rewinding to before the first row makes the following moveToNext land on row 0.
                calendarCursor.moveToPosition(-1);
                while (calendarCursor.moveToNext()) {
                    CalendarModel calendar = new CalendarModel();
                    calendar.fromCursor(context, calendarCursor, mustRemoveHuaweiWriteRestriction);
                    calendarData.add(calendar);

                    if (calendar.getFavorite() > -1) {
                        data.add(calendar);

                        if (calendar.isVisible()) {
                            visibleCount++;
                        }
                    }
                }
                calendarCursor.close();
            }

            ArrayList<BaseCollection> tasklistData = new ArrayList<>();
            // Queries every task list row with all columns; a null cursor simply adds no task
            // lists.
            Cursor tasklistCursor = context.getContentResolver().query(TasksContract.Tasklists.CONTENT_URI, null, null, null, null);
            if (tasklistCursor != null) {
                tasklistCursor.moveToPosition(-1);
                while (tasklistCursor.moveToNext()) {
                    BaseCollection tasklist = new Tasklist().fromCursor(tasklistCursor, context);
                    tasklistData.add(tasklist);

                    if (tasklist.getFavorite() > -1) {
                        data.add(tasklist);

                        if (tasklist.isVisible()) {
                            visibleCount++;
                        }
                    }
                }
                tasklistCursor.close();
            }

            // The whole array is checked for favorites here and later passed whole to group
            // resolution.
            BirthdayType[] birthdayData = BirthdayLoaderHelper.loadBirthdayTypes(context);
            for (BirthdayType birthdayType : birthdayData) {

                if (birthdayType.getFavorite() > -1) {
                    data.add(birthdayType);

                    if (birthdayType.isVisible()) {
                        visibleCount++;
                    }
                }
            }

            // Groups are read last because fromCursor needs the three full lists built above.
            Cursor groupCursor = context.getContentResolver().query(TasksContract.CollectionGroups.CONTENT_URI, null, null, null, null);
            if (groupCursor != null) {
                groupCursor.moveToPosition(-1);
                while (groupCursor.moveToNext()) {
                    CollectionGroup group = new CollectionGroup();
                    group.fromCursor(groupCursor, context, calendarData, tasklistData, birthdayData);

                    if (group.getFavorite() > -1) {
                        data.add(group);
                        if (group.isVisible()) {
                            visibleCount++;
                        }
                    }
                }

                groupCursor.close();
            }
        }

        // Orders by ascending favorite value, so favorites 2, 0, 1 end up as 0, 1, 2.
        // Collections.sort is stable, so items with equal values keep load order: calendars, task
        // lists, birthdays, then groups.
        Collections.sort(data, new Comparator<BaseCollection>() {
            @Override
            public int compare(BaseCollection lhs, BaseCollection rhs) {
                return lhs.getFavorite() - rhs.getFavorite();
            }
        });

        // Stores the list in the adapter and refreshes the bar.
        favoriteBarAdapter.setFavorites(data, visibleCount);

        return data;
    }
	
	/**
	 * Unlike loadFavorites, shows every birthday type whatever its favorite value, in loader order
	 * with no sorting, and does not check the context for null.
	 */
	public static List<BaseCollection> loadBirthdays(Context context, FavoriteBarAdapter favoriteBarAdapter) {
		
		List<BaseCollection> data = new ArrayList<>(favoriteBarAdapter.getCount());

        int visibleCount = 0;
		BirthdayType[] birthdayData = BirthdayLoaderHelper.loadBirthdayTypes(context);
		for (BaseCollection birthdayType : birthdayData) {
			data.add(birthdayType);

			if (birthdayType.isVisible()) {
				visibleCount++;
			}
		}

        favoriteBarAdapter.setFavorites(data, visibleCount);

		return data;
	}
	
	/**
	 * Uses the helper's list as returned. If it is null, the count stays 0, the adapter's getCount
	 * reports 0, and the listener receives null.
	 */
	public static List<BaseCollection> loadTasklists(Context context, FavoriteBarAdapter favoriteBarAdapter) {
		
		List<BaseCollection> data = TasklistLoaderHelper.loadTasklistsAsBaseCollectionList(context, true, true);
		
		int visibleCount = 0;
		
		if (data != null && data.size() > 0) {
			for (BaseCollection collection : data) {
				if (collection.isVisible()) {
					visibleCount++;
				}
			}
		}

        favoriteBarAdapter.setFavorites(data, visibleCount);

        return data;
	}
	
	/**
	 * A bar shown again asks for a new layout pass so it is measured with its current items.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			mFavoriteBar.requestLayout();
		}
	}
	
	public FavoriteBarAdapter getFavoriteBarAdapter() {
		return mFavoriteBarAdapter;
	}
	
	public void setFavoritesLoadedListener(FavoritesLoadedListener listener) {
		mFavoritesLoadedListener = listener;
	}
	
	/**
	 * Before onCreateView has created the adapter, the listener is dropped rather than stored.
	 */
	public void setFavoriteBarClickedListener(FavoriteBarClickedListener listener) {
		if (mFavoriteBarAdapter != null) {
			mFavoriteBarAdapter.setFavoriteBarClickedListener(listener);
		}
	}
	
	/**
	 * Serves both layout kinds; updateFavoriteBar chooses which one to notify. mVisibleCount is
	 * what lets a long press tell whether the selected item is the only visible one.
	 */
	public static class FavoriteBarAdapter implements FavoriteBarLayout.FavoriteBarLayoutAdapter {

		private Context mContext;
		private View mFavoriteBar;
		private List<BaseCollection> mFavorites;
		private FavoriteBarClickedListener mFavoriteBarClickedListener;

        /**
         * Starts from the loader's count and is then changed only by toggles and long presses,
         * never recounted from the list.
         */
        private int mVisibleCount;

		public FavoriteBarAdapter(Context context, FavoriteBarLayout favoriteBar) {
			mContext = context;
			mFavoriteBar = favoriteBar;
		}

        FavoriteBarAdapter(Context context, FavoriteBarVerticalLayout favoriteBar) {
            mContext = context;
            mFavoriteBar = favoriteBar;
        }

		/**
		 * Keeps the caller's list by reference, so the fragment's listener and this adapter share
		 * it.
		 */
		void setFavorites(List<BaseCollection> favorites, int visibleCount) {
			mFavorites = favorites;
            mVisibleCount = visibleCount;
			updateFavoriteBar();
		}

        public List<BaseCollection> getFavorites() {
            return mFavorites;
        }

		/**
		 * With delete true and a favorite value above -1 the collection is appended. Otherwise the
		 * first item with a matching id is removed when delete is true or replaced when it is
		 * false, and no match leaves the list unchanged. mVisibleCount is not adjusted here, and
		 * mFavorites must already be set.
		 */
		public void updateCalendar(BaseCollection collection, boolean delete) {

            if (delete && collection.getFavorite() > -1) {
                mFavorites.add(collection);
            } else {
                for (int i = 0; i < mFavorites.size(); i++) {
                    if (mFavorites.get(i).getId().equals(collection.getId())) {
                        if (delete) {
                            mFavorites.remove(i);
                        } else {
                            mFavorites.set(i, collection);
                        }

                        break;
                    }
                }
            }

			updateFavoriteBar();
		}

		/**
		 * Any bar that is not a FavoriteBarLayout is cast to FavoriteBarVerticalLayout.
		 */
		void updateFavoriteBar() {
            if (mFavoriteBar instanceof FavoriteBarLayout) {
                ((FavoriteBarLayout) mFavoriteBar).notifyDataSetChanged();
            } else {
                ((FavoriteBarVerticalLayout) mFavoriteBar).notifyDataSetChanged();
            }
		}

		/**
		 * Returns true when an item with this id is on the bar, making it visible first if it was
		 * hidden. An item that is already visible is neither toggled nor saved.
		 */
		boolean activateCollection(String id) {

			if(mFavorites == null) {
				return false;
			}

			for (BaseCollection collection : mFavorites) {
				if (collection.getId().equals(id)) {
					if (!collection.isVisible()) {
                        toggleVisibility(collection);
                    }

                    return true;
				}
			}

            return false;
		}
		
		/**
		 * Returns null only before any list is set; with a list, an out-of-range position throws
		 * from List.get.
		 */
		public BaseCollection getItem(int position) {
			if (mFavorites != null) {
				return mFavorites.get(position);
			} else {
				return null;
			}
		}

		@Override
		public int getCount() {
			if (mFavorites != null) {
				return mFavorites.size();
			} else {
				return 0;
			}
		}

		/**
		 * A missing item is drawn with color 0.
		 */
		@Override
		public int getColor(int position) {
			BaseCollection item = getItem(position);
			return item != null ? item.getColor() : 0;
		}

		@Override
		public String getTitle(int position) {
			BaseCollection item = getItem(position);
			return item != null ? item.getName() : "";
		}

		@Override
		public boolean isActivated(int position) {
			BaseCollection item = getItem(position);
			return item != null && item.isVisible();
		}

		/**
		 * Notifies the listener even when the item is null, in which case toggleVisibility does
		 * nothing.
		 */
		@Override
		public void onItemClick(int position) {
			BaseCollection item = getItem(position);
            toggleVisibility(item);

			if (mFavoriteBarClickedListener != null) {
				mFavoriteBarClickedListener.onFavoritebarClicked(item);
			}
		}

        /**
         * Flips the item and updates the count, and a group also passes its new state to every
         * member. Members are counted only when their favorite value is not -1. For example,
         * showing a hidden group with a hidden member A (favorite 0) and a hidden member B
         * (favorite -1) adds 1 for the group and 1 for A, while B is shown uncounted. A group with
         * members saves as one batch that includes its own operation; a plain item or an empty
         * group uses item.save.
         */
        private void toggleVisibility(BaseCollection item) {

            if (item == null) {
                return;
            }

            List<CalendarOperation> modifiedCollections = new ArrayList<>();

            if (item.isVisible()) {
                mVisibleCount--;
            } else {
                mVisibleCount++;
            }
            item.setVisible(!item.isVisible());

            if (item instanceof CollectionGroup) {

                for (BaseCollection collection : ((CollectionGroup) item).getCollections()) {

                    if (collection.isVisible() && !item.isVisible() && collection.getFavorite() != -1) {
                        mVisibleCount--;
                    } else if (!collection.isVisible() && item.isVisible() && collection.getFavorite() != -1) {
                        mVisibleCount++;
                    }

                    collection.setVisible(item.isVisible());

                    modifiedCollections.add(collection.getSaveContentProviderOperation());
                }
            }

            updateFavoriteBar();

            if (modifiedCollections.size() > 0) {
                modifiedCollections.add(item.getSaveContentProviderOperation());

                CalendarQueryHandler calendarQueryHandler = new CalendarQueryHandler(mContext);
                calendarQueryHandler.startOperation(modifiedCollections.toArray(new CalendarOperation[modifiedCollections.size()]));
            } else {
                item.save(mContext);
            }
        }

		/**
		 * Long press isolates an item: the selected one is shown and every other bar item is set
		 * to showAll. showAll is false unless pressing again should restore everything, in which
		 * case every item is shown. Every bar item is then saved in one batch. For a plain item,
		 * restoring happens when it is the only visible one (mVisibleCount 1).
		 */
		@Override
		public void onLongItemClick(int position) {
			
			BaseCollection selectedItem = getItem(position);

            if (selectedItem != null) {
                boolean showAll = false;
                if (selectedItem instanceof CollectionGroup) {

                    // A visible group restores all only if no visible bar item lies outside the
                    // group and all its members are visible. For example, with bar A, B, G, where
                    // G contains A, and only G and A visible, showAll becomes true.
                    if (selectedItem.isVisible()) {
                        showAll = true;
                        // Each bar item is checked against the group's own id and then against
                        // each member id.
                        for (int i = 0; i < getCount(); i++) {
                            BaseCollection item = getItem(i);

                            boolean isGroupParent = item.getId().equals(selectedItem.getId());
                            if (!isGroupParent) {
                                for (BaseCollection collectionGroupItem : ((CollectionGroup) selectedItem).getCollections()) {
                                    if (item.getId().equals(collectionGroupItem.getId())) {
                                        isGroupParent = true;
                                        break;
                                    }
                                }
                            }

                            if (!isGroupParent && item.isVisible()) {
                                showAll = false;
                                break;
                            }
                        }

                        // Only show all again if every collection of the group is visible
                        for (BaseCollection item : ((CollectionGroup) selectedItem).getCollections()) {
                            if (!item.isVisible()) {
                                showAll = false;
                                break;
                            }
                        }
                    }
                } else {
                    if (mVisibleCount == 1 && selectedItem.isVisible()) {
                        showAll = true;
                    }
                }

                List<CalendarOperation> modifiedCollections = new ArrayList<>();

                // Applies the choice. For a group, the group and every bar item that is one of its
                // members stay shown, and all other items are set to showAll.
                for (int i = 0; i < getCount(); i++) {
                    BaseCollection item = getItem(i);

                    if (selectedItem instanceof CollectionGroup) {

                        boolean isGroupParent = item.getId().equals(selectedItem.getId());
                        if (!isGroupParent) {
                            for (BaseCollection collectionGroupItem : ((CollectionGroup) selectedItem).getCollections()) {
                                if (item.getId().equals(collectionGroupItem.getId())) {
                                    isGroupParent = true;
                                    break;
                                }
                            }
                        }

                        if (isGroupParent) {
                            if (!item.isVisible()) {
                                mVisibleCount++;
                            }
                            item.setVisible(true);
                        } else if (item.isVisible() != showAll) {
                            if (item.isVisible()) {
                                mVisibleCount--;
                            } else {
                                mVisibleCount++;
                            }
                            item.setVisible(showAll);

                            // A group switched on the bar passes showAll down to its members,
                            // queueing a save only for members whose state changed.
                            if (item instanceof CollectionGroup) {
                                for (BaseCollection collection : ((CollectionGroup) item).getCollections()) {
                                    if (collection.isVisible() != showAll) {
                                        collection.setVisible(showAll);
                                        modifiedCollections.add(collection.getSaveContentProviderOperation());
                                    }
                                }
                            }
                        }

                        // Runs on every pass of the outer loop and forces each member of the
                        // selected group visible, queueing saves only for members that were
                        // hidden.
                        for (BaseCollection collection : ((CollectionGroup) selectedItem).getCollections()) {
                            if (!collection.isVisible()) {
                                collection.setVisible(true);
                                modifiedCollections.add(collection.getSaveContentProviderOperation());
                            }
                        }
                    } else {
                        // Without a group, only the item with the selected id is forced visible.
                        if (item.getId().equals(selectedItem.getId())) {
                            if (!item.isVisible()) {
                                mVisibleCount++;
                            }
                            item.setVisible(true);
                        } else if (item.isVisible() != showAll) {
                            if (item.isVisible()) {
                                mVisibleCount--;
                            } else {
                                mVisibleCount++;
                            }
                            item.setVisible(showAll);

                            if (item instanceof CollectionGroup) {
                                for (BaseCollection collection : ((CollectionGroup) item).getCollections()) {
                                    if (collection.isVisible() != showAll) {
                                        collection.setVisible(showAll);
                                        modifiedCollections.add(collection.getSaveContentProviderOperation());
                                    }
                                }
                            }
                        }
                    }
                }

                updateFavoriteBar();
                // After refreshing the bar, a save is queued for every bar item whether it changed
                // or not, so the batch is empty only when the bar is.
                for (int i = 0; i < getCount(); i++) {
                    BaseCollection item = getItem(i);
                    modifiedCollections.add(item.getSaveContentProviderOperation());
                }

                // All queued operations go through one CalendarQueryHandler call.
                if (modifiedCollections.size() > 0) {
                    CalendarQueryHandler calendarQueryHandler = new CalendarQueryHandler(mContext);
                    calendarQueryHandler.startOperation(modifiedCollections.toArray(new CalendarOperation[modifiedCollections.size()]));
                }
            }

			// Notified even when no item sits at the pressed position, with a null item.
			if (mFavoriteBarClickedListener != null) {
				mFavoriteBarClickedListener.onFavoritebarClicked(selectedItem);
			}
		}

		void setFavoriteBarClickedListener(FavoriteBarClickedListener listener) {
			mFavoriteBarClickedListener = listener;
		}
	}
	
	/**
	 * Receives the list a load produced, which can be null in task-list mode.
	 */
	public interface FavoritesLoadedListener {
		void onFavoritesLoaded(List<BaseCollection> favorites);
	}
	
	/**
	 * Called after each tap or long press, once visibility has been changed.
	 */
	public interface FavoriteBarClickedListener {
		void onFavoritebarClicked(BaseCollection item);
	}
}
