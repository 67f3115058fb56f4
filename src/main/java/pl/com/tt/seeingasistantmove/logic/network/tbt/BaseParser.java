/*
 * Helpers shared by route parsers that tidy a parsed route before use. filterTBTPoints drops
 * tracked points whose names are bare numbers and renumbers the rest. nameAndFilterTBTInstructions
 * walks the instructions in order, computes each leg's course with getCourse and compares it with
 * the previous leg's course, so that bare-number instructions are either replaced by a turn phrase
 * or removed, depending on a stored preference. Both rename the Point objects they are given in
 * place. Both remove entries by collecting indexes first and deleting them from the highest down,
 * so earlier indexes stay valid.
 */
package pl.com.tt.seeingasistantmove.logic.network.tbt;

import java.util.ArrayList;

import org.apache.commons.lang3.math.NumberUtils;

import app.util3.LocationUtils;
import app.util3.TbtUtils;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.models.TBTInstruction;
import pl.com.tt.seeingasistantmove.models.tracked_points.TrackedPoint;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;

public abstract class BaseParser {

    /**
     * Returns a copy without the dropped entries. The argument list keeps its size, but the names
     * of kept points are rewritten on the shared Point objects. Example: names "1.Go", "7.",
     * "5.Turn", "9." become "1.Go", "2.Turn", "3.", because "7" is numeric and dropped, while the
     * last entry is never dropped.
     */
    protected static ArrayList<TrackedPoint> filterTBTPoints(ArrayList<TrackedPoint> trackedPoints) {
        // points whose name without its last character is a number are dropped, except the last one
        ArrayList<Integer> indexesToRemove = new ArrayList<>();
        int counter = 0;
        for (int i = 0; i < trackedPoints.size(); i++) {
            Point point = trackedPoints.get(i).getPoint();
            if (point != null) {
                String name = point.getName();

                boolean status = false;
                if (i != trackedPoints.size() - 1) {
                    status = NumberUtils.isNumber(name.substring(0, name.length() - 1));
                }

                if (status) {
                    indexesToRemove.add(i);
                } else {
                    int index = point.getName().indexOf('.');
                    // Names without a dot keep their text and do not advance the counter.
                    if (index != -1) {
                        counter++;
                        point.setName(counter + point.getName().substring(index));
                    }
                }
            }

        }

        ArrayList<TrackedPoint> filteredPoints = new ArrayList<>(trackedPoints);
        for (int i = indexesToRemove.size() - 1; i >= 0; i--) {
            filteredPoints.remove((int) indexesToRemove.get(i));
        }

        return filteredPoints;

    }

    /**
     * Turns the bearing from LocationUtils into a signed course. Values are first brought into
     * 0..360, and anything above 180 is mapped to itself minus 360, so 270 becomes -90 and -30
     * passes through 330 back to -30.
     */
    private static double getCourse(Point startPoint, Point endPoint) {
        double result = LocationUtils.calculateBearing(startPoint, endPoint);
        if (result < 0) {
            result += 360;
        }
        if (result > 360) {
            result = result - 360;
        }
        if (result > 180.0) {
            result = -1 * (180.0 - (result - 180.0));
        }
        return result;
    }


    /**
     * The last instruction is never visited. Entries with a null first point are skipped without
     * touching the counter or the stored course. The first visited entry keeps its name, because
     * no previous course exists yet, which -999 marks.
     */
    protected static void nameAndFilterTBTInstructions(ArrayList<TBTInstruction> instructions) {
        boolean filterInstructions = PrefsUtils.getBoolean("FILTER_INSTRUCTIONS", true);
        double initialAzimuth = -999;
        double prevAzimuth = -999;
        ArrayList<Integer> indexesToRemove = new ArrayList<>();
        int counter = 1;
        for (int i = 0; i < instructions.size() - 1; i++) {
            if (instructions.get(i).getFirstPoint() == null) {
                continue;
            }

            prevAzimuth = getCourse(instructions.get(i).getFirstPoint(), instructions.get(i + 1).getFirstPoint());

            if (initialAzimuth != -999) {
                String instruction = instructions.get(i).getFirstPoint().getName();
                String str = instruction.substring(0, instruction.length() - 1);

                if (NumberUtils.isNumber(str)) {
                    if (!filterInstructions) {
                        // The turn is the change from the previous leg's course to this leg's
                        // course, wrapped into -180..180. For example, 170 followed by -170 gives
                        // -340, which becomes 20.
                        double azDiff = prevAzimuth - initialAzimuth;
                        if (azDiff > 180) {
                            azDiff = -1 * (180 - (azDiff - 180));
                        } else if (azDiff < -180) {
                            azDiff = (azDiff + 180) + 180;
                        }

                        instruction = TbtUtils.getTurnInstruction(azDiff);
                    } else {
                        indexesToRemove.add(i);
                        // Decrementing here cancels the increment at the loop end, so the next
                        // kept instruction reuses this number.
                        counter--;
                    }

                } else {
                    // Drops any existing number prefix up to the first dot. With no dot, indexOf
                    // gives -1 and the whole text is kept.
                    instruction = instruction.substring(instruction.indexOf('.') + 1);
                }

                instructions.get(i).getFirstPoint().setName(counter + "." + instruction);

            }
            counter++;
            initialAzimuth = prevAzimuth;
        }

        for (int i = indexesToRemove.size() - 1; i >= 0; i--) {
            instructions.remove((int) indexesToRemove.get(i));
        }
    }

}
