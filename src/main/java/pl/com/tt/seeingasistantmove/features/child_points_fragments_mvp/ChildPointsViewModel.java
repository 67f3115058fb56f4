/*
 * Holds the points list's state: the selected point, the exploration flag, the last direction
 * bucket and when that bucket changed. The fragment reads and updates this state from sensor
 * readings, and selections are reported back through its PointSelectionListener.
 */
package pl.com.tt.seeingasistantmove.features.child_points_fragments_mvp;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import pl.com.tt.seeingasistantmove.SAMove;
import options.OptionsResult;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.models.tracked_points.TrackedPoint;

public abstract class ChildPointsViewModel extends ViewModel {
   protected Point point;
   /**
    * Time in milliseconds of the last stored direction change; isStableOrientation waits 250 ms
    * after it.
    */
   protected long lastTimestamp;
   protected boolean exploring = false;
   /**
    * Stays -1 until the fragment stores its first direction.
    */
   protected int orientation = -1;
   private PointSelectionListener sensorListenerSetter;
   private final PointsSensorListener sensorListener = new DefaultSensorListener();

   public Point getPoint() {
      return this.point;
   }

   public boolean isExploring() {
      return this.exploring;
   }

   public int getOrientation() {
      return this.orientation;
   }

   public void setListener(PointSelectionListener listener) {
      this.sensorListenerSetter = listener;
   }

   public long getLastTimestamp() {
      return this.lastTimestamp;
   }

   /**
    * Set the point provided and notify the listener using an interface callback
    */
   public void selectPoint(Point newPoint) {
      // setListener must be called before a non-null point is selected; selecting null only clears
      // the point, with no callback.
      this.point = newPoint;
      if (newPoint != null) {
         this.sensorListenerSetter.onPointSelected(newPoint);
      }
   }

   /**
    * Reset the listeners
    */
   public void clearListeners() {
      // Called from the fragment's onDestroyView; it also releases the default sensor listener.
      this.sensorListenerSetter = null;
      this.sensorListener.release();
   }

   /**
    * True when any given point matches a tracked point by both id and name, and false for an empty
    * list. Each point is compared with every tracked point.
    */
   public boolean containsTrackedPoint(ArrayList<Point> points) {

      for(Point point: points) {
         for (TrackedPoint trackingPoint : SAMove.getTrackingStructure().getTrackingPoints()) {
            if (point.getId() == trackingPoint.getPoint().getId() && point.getName().equals(trackingPoint.getPoint().getName())) {
               return true;
            }
         }
      }

      return false;
   }

   public void setExploring(boolean isExploring) {
      this.exploring = isExploring;
   }

   public void setLastTimestamp(long lastTimestamp) {
      this.lastTimestamp = lastTimestamp;
   }

   public void setOrientation(int orientation) {
      this.orientation = orientation;
   }

   /**
    * The three option groups of the options dialog for the given points; by default unchanged.
    */
   public OptionsResult buildOptionGroups(ArrayList<Point> points,
                                          int count,
                                          DialogOptions[] first,
                                          DialogOptions[] second,
                                          DialogOptions[] third) {
      // The points and the count are unused here; subclasses can override this method to use them.
      return new OptionsResult(first, second, third);
   }
}
