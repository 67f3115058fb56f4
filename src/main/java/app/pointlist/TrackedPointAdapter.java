/*
 * Lists the points of the app-wide TrackingStructure as rows, with selection, reordering, blocking
 * and approach marking. setLocation reads the structure's unfiltered points forward or reversed,
 * optionally skipping passed points, and stores new TrackedPoint wrappers with distance and
 * bearing from the given location in trackedPoints. visiblePoints is a further copy that
 * applyFilter narrows and that every row position indexes, as do selectedPositions and
 * blockedPositions. Moves, blocks and approach changes are written to both the structure and these
 * lists. The constructor must call setLocation, since every other method reads the lists it
 * creates.
 */
package app.pointlist;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.binding.CellPointBinding2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.zip.CRC32;

import app.adapters.PointAdapterBase;
import app.util3.AppUtils;
import app.util3.LocationUtils;
import app.util3.TTSUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.models.tracked_points.TrackedPoint;
import pl.com.tt.seeingasistantmove.models.tracked_points.TrackedPointWithBearing;
import pl.com.tt.seeingasistantmove.models.tracked_points.TrackingStructure;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

import drawable.TwoColorDrawable;
import app.viewholders.BaseViewHolder;
import viewholder.TrackedPointViewHolder;
import app.copying.PointCopier;

@SuppressLint("NotifyDataSetChanged")
public class TrackedPointAdapter extends PointAdapterBase<TrackedPointViewHolder> {
	/**
	 * Every point read from the structure by the last setLocation, in display order; applyFilter
	 * filters from it.
	 */
	private ArrayList<TrackedPointWithBearing> trackedPoints;
	/**
	 * Rows on screen; selectedPositions and blockedPositions hold indexes into this list.
	 */
	private ArrayList<TrackedPointWithBearing> visiblePoints;
	private double latitude;
	private double longitude;
	/**
	 * When true, setLocation reads the structure from its last point towards its first.
	 */
	private boolean reversed = false;
	/**
	 * Block positions copied from the structure, shifted by the cut count when passed points are
	 * hidden.
	 */
	private ArrayList<Integer> blockedPositions;

	public TrackedPointAdapter(double latitude , double longitude, View.OnLongClickListener onActionModeListener) {
		super(latitude, longitude, onActionModeListener);
		setLocation(latitude, longitude);
	}

	/**
	 * A position of -1 counts as not next; otherwise the row's point is compared with the
	 * structure's next tracked point by Point equality.
	 */
	private boolean isNextPoint(int position) {
		if (position == -1) return false;
		TrackingStructure trackingStructure = SAMove.getTrackingStructure();
		TrackedPoint nextPoint = trackingStructure.getNextTrackedPoint();
		TrackedPointWithBearing tracked = visiblePoints.get(position);
		if (nextPoint != null && tracked != null) return isSamePoint(tracked.mPoint, nextPoint);
		return false;
	}

	/**
	 * Blocked and next together get a two-color drawable; blocked alone is red, next alone green,
	 * any other row gray when selected and transparent otherwise. Selected blocked or next rows
	 * use the resource colors instead of the plain ones.
	 */
	private void applyBackground(@NonNull View itemView, int position, boolean isNext, boolean isSelected) {
		if(!blockedPositions.isEmpty() && blockedPositions.contains(position)) {
			if(isNext) {
				if(isSelected) {
					itemView.setBackground(new TwoColorDrawable(itemView.getResources().getColor(R.color.nextDestinationItemSelectedColor),
							itemView.getResources().getColor(R.color.blockedItemSelectedColor)));
				} else {
					itemView.setBackground(new TwoColorDrawable (Color.GREEN, Color.RED));
				}
			} else {
				if (isSelected) {
					setBackgroundColorRes(itemView, R.color.blockedItemSelectedColor);
				} else {
					itemView.setBackgroundColor(Color.RED);
				}
			}
		} else if(isNext) {
			if(isSelected) {
				setBackgroundColorRes(itemView, R.color.nextDestinationItemSelectedColor);
			} else {
				itemView.setBackgroundColor(Color.GREEN);
			}
		} else {
			if (isSelected) {
				itemView.setBackgroundColor(Color.GRAY);
			} else {
				itemView.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	private void setBackgroundColorRes(View itemView, int colorResId) {
		// Context.getColor exists only from API 23, so older versions use Resources.getColor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			itemView.setBackgroundColor(itemView.getContext().getColor(colorResId));
		} else {
			itemView.setBackgroundColor(itemView.getResources().getColor(colorResId));
		}
	}

	/**
	 * A null list yields an empty list; otherwise each entry is wrapped in a new
	 * TrackedPointWithBearing built from it.
	 */
	private ArrayList<TrackedPointWithBearing> copyPoints(List<TrackedPointWithBearing> points) {
			ArrayList<TrackedPointWithBearing> copy = new ArrayList<>();
			if (points == null) {
				return copy;
			}
			else {
				for (TrackedPointWithBearing point: points) {
					copy.add(new TrackedPointWithBearing(point));
				}
			}
			return copy;
	}

	public ArrayList<TrackedPointWithBearing> getSelectedPoints() {
		ArrayList<TrackedPointWithBearing> result = new ArrayList<>();
		// The result follows the order in which rows were selected, not row order.
		for(int i = 0; i < selectedPositions.size(); i++) {
			result.add(visiblePoints.get(selectedPositions.get(i)));
		}
		return result;
	}

	/**
	 * Reads visiblePoints only, so rows hidden by a filter or cut as passed are never returned.
	 */
	public ArrayList<TrackedPointWithBearing> getUnapproachedPoints() {
		ArrayList<TrackedPointWithBearing> result = new ArrayList<>();
		for(TrackedPointWithBearing tracked : visiblePoints) {
			if(tracked.mPoint.isApproached()) continue;
			result.add(tracked);
		}
		return result;
	}

	public ArrayList<Point> getSelectedPointObjects() {
		ArrayList<Point> points = new ArrayList<>(getSelectedPositions().size());
		for(Integer i : getSelectedPositions()) {
			Point point = getPoint(i);
			points.add(point);
		}
		return points;
	}

	@Nullable
	public TrackedPoint getFirstSelectedPoint() {
		// The first row by selection order, which need not be the topmost selected row.
		if(selectedPositions.isEmpty()) return null;
		TrackedPointWithBearing tracked = visiblePoints.get(selectedPositions.get(0));
		if(tracked == null) return null;
		return tracked.mPoint;
	}

	public boolean isNextAtEdge(boolean isFirst) {
		// No rows reports true, so an edge check passes on an empty list; with no next point it
		// reports false.
		if(visiblePoints.isEmpty()) return true;
		TrackedPoint nextPoint = SAMove.getTrackingStructure().getNextTrackedPoint();
		if(nextPoint == null) return false;
		if(isFirst) {
			return visiblePoints.get(0).mPoint.getPoint().equals(nextPoint.getPoint());
		} else {
			return visiblePoints.get(visiblePoints.size() - 1).mPoint.getPoint().equals(nextPoint.getPoint());
		}
	}

	/**
	 * Needs a non-empty selection and moves only its first entry. The structure swaps the same two
	 * points at their own structure indices, while trackedPoints and visiblePoints swap the rows.
	 */
	public void moveSelectedDown() {
		int position = selectedPositions.get(0);
		// the last item has nothing below it to swap with
		if(position >= getItemCount() - 1) {
			return;
		}
		TrackingStructure structure = SAMove.getTrackingStructure();
		structure.swap(structureIndexOf(visiblePoints.get(position).mPoint),
				structureIndexOf(visiblePoints.get(position + 1).mPoint));
		Collections.swap(trackedPoints, position, position + 1);
		Collections.swap(visiblePoints, position, position + 1);
		// remove(0) drops the first entry by index, and the moved row is appended, so with several
		// selected rows the order of selectedPositions changes.
		selectedPositions.remove(0);
		selectedPositions.add(position + 1);
		notifyItemMoved(position, position + 1);
	}

	/**
	 * Mirrors moveSelectedDown: needs a non-empty selection, moves only its first entry one row up
	 * and does nothing at row 0.
	 */
	public void moveSelectedUp() {
		int position = selectedPositions.get(0);
		if(position == 0) {
			return;
		} else {
			TrackingStructure structure = SAMove.getTrackingStructure();
			structure.swap(structureIndexOf(visiblePoints.get(position).mPoint),
					structureIndexOf(visiblePoints.get(position - 1).mPoint));
			Collections.swap(trackedPoints, position, position - 1);
			Collections.swap(visiblePoints, position, position - 1);
			selectedPositions.remove(0);
			selectedPositions.add(position - 1);
			notifyItemMoved(position, position - 1);
		}
	}

	/**
	 * Position in getTrackingPoints(), the index space of TrackingStructure.swap and get, or -1.
	 */
	private int structureIndexOf(TrackedPoint point) {
		return SAMove.getTrackingStructure().indexOfPoint(point.getPoint());
	}

	public void bindItem(TrackedPointViewHolder holder, int position) {
		// The base binding runs first; the description below reads the distance and direction
		// views as they stand after it.
		super.onBindViewHolder((BaseViewHolder) holder, position);

		boolean isNextPoint = isNextPoint(position);

		// The spoken description lists the selected, active and blocked flags in that order, then
		// label, distance and direction.
		StringBuilder description = new StringBuilder();
		if (selectedPositions.contains(position)) {
			description
					.append(SAMove.getString2(R.string.selected))
					.append(", ");
		}

		if (isNextPoint) {
			description
					.append(SAMove.getString2(R.string.active_point))
					.append(", ");
		}

		if(!blockedPositions.isEmpty() && blockedPositions.contains(position)) {
			description
					.append(SAMove.getString2(R.string.blocked))
					.append(", ");
		}

		String pointDescription = formatPointLabel(getPoint(position)) + ", ";

		description
				.append(pointDescription)
				.append(",")
				.append(holder.getDistanceView().getText())
				.append(", ")
				.append(holder.getDirectionView().getText());

		holder.itemView.setContentDescription(description.toString());

		if (isNextPoint) {
			// The next point's name is put through the active format string, with the current name
			// as its argument.
			holder.getNameView().setText(holder.itemView.getContext().getString(R.string.active, holder.getNameView().getText()));
		}

		applyBackground(holder.itemView, position, isNextPoint, selectedPositions.contains(position));

		holder.getAuxiliaryView().setVisibility(View.GONE);

	}

	@NonNull
	@Override
	public TrackedPointViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// The listener keeps a binding of the same root, which onItemClick reads to announce and
		// describe the row.
		var root = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_tracked_point, parent, false);
		var createdHolder = new TrackedPointViewHolder(root, new TrackedPointViewHolder.ItemActionListener() {

			final CellPointBinding2 binding = CellPointBinding2.bind(root);

			@Override
			public void onApproachChanged(int position, boolean approached, View view) {

				// The row holds its own copy, so the structure's point is looked up by its Point.
				TrackedPoint trackedPoint = SAMove.getTrackingStructure().get(
						structureIndexOf(getTrackedPointAt(position).mPoint));

				if (trackedPoint != null)
					SAMove.getTrackingStructure().setPointApproached(trackedPoint, !approached);

				// The row's copy gets the same flipped flag, so the rebind shows it even when the
				// structure lookup finds nothing.
				getTrackedPointAt(position).mPoint.setIsApproached(!approached);

				notifyItemChanged(position);
			}

			@Override
			public void onItemClick(int position, View view) {

				if(selectedPositions.contains(position)) {
					// The cast makes this remove the value, not the entry at that index.
					selectedPositions.remove((Integer) position);
					// Background and description are set on the view directly, so no notify call
					// is made for a selection change.
					applyBackground(root, position, isNextPoint(position), false);
					if (AppUtils.isTouchExplorationEnabled()) {
						TTSUtils.simulateTalkback(SAMove.getAppContext().getResources().getString(R.string.unselected)
								+ binding.cellPointName.getText());
					}
					view.setContentDescription("");
				} else {
					selectedPositions.add(position);
					applyBackground(root, position, isNextPoint(position), true);
					String pointDescription = binding.cellPointName.getText().toString()
							+ ","
							+ binding.cellPointDistance.getText().toString()
							+ ","
							+ binding.cellPointDirection.getText().toString();

					if (AppUtils.isTouchExplorationEnabled()) {
						TTSUtils.simulateTalkback(SAMove.getAppContext().getResources().getString(R.string.selected)
								+ binding.cellPointName.getText().toString());
					}

					view.setContentDescription(SAMove.getString2(R.string.selected) + " ," + pointDescription);
				}
			}

		});
		// longClickListener comes from the base class.
		root.setOnLongClickListener(longClickListener);
		return createdHolder;
	}

	/**
	 * Rebuilds both lists from the structure at the stored location.
	 */
	public void reload() {
		setLocation(latitude, longitude);
	}

	public void setLocation(double latitude, double longitude) {
		this.longitude = longitude;
		origin = new Point(latitude, longitude);
		this.latitude = latitude;
		trackedPoints = new ArrayList<>();
		// The structure's block positions are copied so the shift below leaves the structure's own
		// list unchanged.
		blockedPositions = new ArrayList<>(SAMove.getTrackingStructure().getBlockPointsPositions());

		int count;
		int startPosition = 0;
		// With CUT_PASSED_POINTS on and forward order, reading starts at the next point's index:
		// for 10 points and next index 2, rows come from indices 2 to 9 and each block position
		// shifts by 2. Reversed, the same input reads 7 down to 2 and shifts blocks by 7. A next
		// index of -1 becomes 0, so nothing is cut.
		boolean cutPassed = PrefsUtils.getBoolean("CUT_PASSED_POINTS");
		int nextPointIndex = 0;
		if(cutPassed) {
			nextPointIndex = SAMove.getTrackingStructure().getNextTrackedPointIndex();
			if(nextPointIndex == -1) nextPointIndex = 0;
			int totalCount = SAMove.getTrackingStructure().getTrackedPointsNotFiltered().size();
			count = reversed ? totalCount - 1 - nextPointIndex : nextPointIndex;
			int finalCount = totalCount - 1 - count;

			if(!reversed) {
				ListIterator<Integer> i = selectedPositions.listIterator();
				while(i.hasNext()) {
					int selected = i.next();
					// Forward only: selections at index total minus the cut count or higher are
					// dropped, as those rows no longer exist.
					if(selected >= totalCount - nextPointIndex) i.remove();
				}
			}
			if(!blockedPositions.isEmpty()) {
				for(int i = 0; i < blockedPositions.size(); i++) {
					int val = blockedPositions.get(i);
					blockedPositions.set(i, val - count);
				}
			}
			startPosition = finalCount;
		} else {
			// Without cutting, reading starts at the first index or, reversed, the last, and
			// startPosition stays 0.
			count = reversed ? SAMove.getTrackingStructure().getTrackedPointsNotFiltered().size() - 1 : 0;
		}

		while(reversed ? count >= startPosition : count < SAMove.getTrackingStructure().getTrackedPointsNotFiltered().size()) {
			TrackedPoint point = SAMove.getTrackingStructure().getTrackedPointsNotFiltered().get(count);
			TrackedPointWithBearing twb = new TrackedPointWithBearing();
			// The new TrackedPoint carries the structure point's Point and its alarm and approach
			// flags, so its approach flag is separate from the structure's, which is why
			// onApproachChanged sets both.
			twb.mPoint = new TrackedPoint(point.getPoint(), point.isAlarmed(), point.isApproached());
			twb.mPoint.getPoint().setDistance(LocationUtils.calculateDistance(origin, twb.mPoint.getPoint()));
			twb.bearing = LocationUtils.calculateBearing(origin, point.getPoint());
			// Points whose Point is marked selected are listed only when extra points are enabled.
			if(SAMove.getTrackingStructure().isExtraPointsEnabled() || !point.getPoint().isSelected()) {
				trackedPoints.add(twb);
			}
			if (reversed){
				count--;
			} else {
				count++;
			}
		}

		visiblePoints = new ArrayList<>();
		visiblePoints = copyPoints(trackedPoints);

		notifyDataSetChanged();
	}

	public void onPointChanged(TrackedPointWithBearing updatedPoint) {
	}

	public void removeBlockPoints(boolean allPoints) {
		if(allPoints) {
			// Every block of the structure goes, also those on passed points cut from the list,
			// whose shifted positions fall outside visiblePoints.
			TrackingStructure structure = SAMove.getTrackingStructure();
			for (Integer pos : new ArrayList<>(structure.getBlockPointsPositions())) {
				structure.removeBlockPoint(structure.get(pos));
			}
			structure.getBlockPointsPositions().clear();
			blockedPositions.clear();
			notifyDataSetChanged();
		} else {
			if(selectedPositions.isEmpty()) return;
			// Drops the selected rows from blockedPositions by value, then unblocks each row's
			// point in the structure, empties the selection and redraws each row.
			blockedPositions.removeAll(getSelectedPositions());
			ListIterator<Integer> iterator = selectedPositions.listIterator();
			while(iterator.hasNext()) {
				int idx = iterator.next();
				SAMove.getTrackingStructure().removeBlockPoint(visiblePoints.get(idx).mPoint);
				iterator.remove();
				notifyItemChanged(idx);
			};
		}
	}

	/**
	 * Needs at least one visible point, or getTrackedPointAt(0) throws. Ties go to the earliest
	 * row. The nearest point is marked not approached and becomes the only selected row.
	 */
	public void selectNearest() {
		clearSelection();
		double nearest = Double.MAX_VALUE;
		int position = 0;
		for(int i = 0; i < visiblePoints.size(); i++) {
			if(visiblePoints.get(i).mPoint.getPoint().getDistance() < nearest) {
				nearest = visiblePoints.get(i).mPoint.getPoint().getDistance();
				position = i;
			}
		}
		selectedPositions.clear();
		selectedPositions.add(position);
		SAMove.getTrackingStructure().setPointApproached(getTrackedPointAt(position).mPoint, false);
		notifyDataSetChanged();
	}

	public void toggleReversed() {
		 reversed = !reversed;
		 // Reversing clears the active point and all structure block positions before reload
		 // rebuilds the lists in the new order.
		 SAMove.getTrackingStructure().setActivePoint(null);
		 SAMove.getTrackingStructure().getBlockPointsPositions().clear();
		 reload();
	}

	@Override
	public void applyFilter(double bearing, String query) {
		int dir = LocationUtils.getGeographicalDirectionPosition(bearing);
		// As in the search list, -999.0 means no direction; the cached sector and query only skip
		// work when a direction is given.
		if(lastDirection == dir && bearing != -999.0) {
			if(lastFilter.equals(query)) return;
		}

		lastFilter = query;
		lastDirection = dir;
		PointCopier copier = new PointCopier();
		visiblePoints = new ArrayList<>();

		// With a direction, rows must lie in that compass sector and have a name containing the
		// query, ignoring case; without one the query is not applied and every tracked point comes
		// back.
		if(bearing != -999.0) {
			// filter direction
			for(TrackedPointWithBearing tp : trackedPoints) {
				double bBearing = LocationUtils.calculateBearing(origin, tp.mPoint.getPoint());
				int bdir = LocationUtils.getGeographicalDirectionPosition(bBearing);
				if(bdir != dir) continue;
				String lowerLabel = tp.mPoint.getPoint().getName().toLowerCase();
				if(lowerLabel.contains(query.toLowerCase())) {
					visiblePoints.add(copier.copy(tp));
				}
			}
		} else {
			// no direction: copy all points
			for(TrackedPointWithBearing tp : trackedPoints) {
				visiblePoints.add(copier.copy(tp));
			}
		}

		// Old selections indexed the previous rows, so they are cleared.
		selectedPositions.clear();
		notifyDataSetChanged();
	}

	@Override
	protected Point getPoint(int position) {
		return visiblePoints.get(position).mPoint.getPoint();
	}

   @Override
	public int getItemCount() {
   		return visiblePoints == null? 0 : visiblePoints.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids use the structure index, not the visible row: positions past the structure's
		// tracking points get -1, others a CRC32 over the text built from the point's id, OSM id,
		// coordinates, name and description.
		if(position >= SAMove.getTrackingStructure().getTrackingPoints().size()) return -1L;

		CRC32 crc = new CRC32();
		TrackedPoint trackedPoint = SAMove.getTrackingStructure().get(position);

		// A missing point leaves the checksum without input.
		if (trackedPoint != null) {

			Point point = trackedPoint.getPoint();
			crc.update(
							(
									point.getId() +
											point.getOsmId() +
											point.getLatitude() +
											point.getLongitude() +
											point.getName() +
											point.getDescription()
							).getBytes()
			);

		}


		return crc.getValue();
	}

	@Override
	public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
		bindItem((TrackedPointViewHolder) holder, position);
	}

	@Override
	public void reset() {
	}

	@Override
	public void selectAll() {
		selectedPositions.clear();
		for(int i = 0; i < visiblePoints.size(); i++) selectedPositions.add(i);
		notifyDataSetChanged();
	}

	@Override
	public void clearSelection() {
		selectedPositions.clear();
		notifyDataSetChanged();
	}

	public void blockSelected() {
		if(selectedPositions.isEmpty()) return;
		// Each selected row not already blocked in the structure is recorded as blocked and leaves
		// the selection; rows already blocked stay selected, and a null row stops the loop.
		ListIterator<Integer> iterator = selectedPositions.listIterator();
		while(iterator.hasNext()) {
			int position = iterator.next();
			TrackedPointWithBearing tracked = visiblePoints.get(position);
			if(tracked == null) break;
			TrackedPoint blockedPoint = tracked.mPoint;
			if(SAMove.getTrackingStructure().containsBlockPoint(blockedPoint)) continue;
			blockedPositions.add(position);
			iterator.remove();
			// A true result from the structure triggers a full refresh; otherwise only this row is
			// redrawn.
			if(SAMove.getTrackingStructure().addBlockPoint(blockedPoint)) {
				notifyDataSetChanged();
			} else {
				notifyItemChanged(position);
			}
		}
	}

	/** Return true if two tracked points are the same point */
	public boolean isSamePoint(TrackedPoint a, TrackedPoint b) {
		return a.getPoint().equals(b.getPoint());
	}

	/**
	 * Empties only the adapter's lists; the structure and blockedPositions keep their entries.
	 */
	public void clearAll() {
		trackedPoints.clear();
		visiblePoints.clear();
		selectedPositions.clear();
		notifyDataSetChanged();
	}

	/**
	 * Drops the row of one point from both lists; the tracking structure is left untouched.
	 */
	public void removeItem(TrackedPointWithBearing item) {
		trackedPoints.removeIf(tracked -> isSamePoint(tracked.mPoint, item.mPoint));
		// The visible row is found with indexOf, so only an entry equal to item under its own
		// equals is removed and notified.
		int position = visiblePoints.indexOf(item);
		if (position != -1) {
			visiblePoints.remove(position);
			notifyItemRemoved(position);
		}
	}

	/**
	 * Indexes visiblePoints, the same row space as getPoint.
	 */
	public TrackedPointWithBearing getTrackedPointAt(int position) {
		return visiblePoints.get(position);
	}

}
