/*
 * Fetches turn-by-turn routes for a start and target point. The synchronous getRoute picks a
 * routing client by provider id. The Single-returning getRoute runs a blocking, staged search on
 * the subscribing thread: a direct request, then optionally one between geocoded addresses, then
 * up to five requests that extend the collected route back toward the start. Every stage passes
 * its response to emitInstructionsIfValid, which prepends the new instructions to a list shared by
 * all stages of that subscription. It emits success once the list's ends lie near the start and
 * target, and when it returns true the stages stop.
 */
package pl.com.tt.seeingasistantmove.logic.network.tbt;

import app.tasks.TaskRunner;

import android.location.Address;
import android.location.Geocoder;

import app.storage.LogsHelper;
import app.providers.Providers;
import app.util3.LocationUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import errors.NoRouteException;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.logic.network.tbt.map_quest.MapQuestClient;
import pl.com.tt.seeingasistantmove.logic.network.tbt.mapzen.MapzenClient;
import pl.com.tt.seeingasistantmove.logic.network.tbt.ors.ORSClient;
import pl.com.tt.seeingasistantmove.logic.network.tbt.yours.YoursClient;
import pl.com.tt.seeingasistantmove.models.TBTInstruction;
import pl.com.tt.seeingasistantmove.models.YoursInstructionsResponse;
import pl.com.tt.seeingassistantmove.R;

public class TurnByTurnClient {
    /**
     * Provider ids for the synchronous getRoute; only the first two are handled there.
     */
    public static final int OSR_PROVIDER = 0;
    public static final int MAP_QUEST_PROVIDER = 1;
    public static final int YOURS_PROVIDER = 2;
    public static final int MAPZEN_PROVIDER = 3;


    private static final int MAX_TRY_COUNT = 5;
    /**
     * Replaced with a new Geocoder on every subscription to the Single returned by getRoute.
     */
    private static Geocoder mGeocoder;

    /**
     * Returns null for any provider other than the two handled ids, and also when the chosen
     * client throws IOException, so callers must check for null.
     */
    public static ArrayList<TBTInstruction> getRoute(int provider, Point startPoint, Point endPoint) {
        try {
            switch (provider) {
                case OSR_PROVIDER:
                    return ORSClient.getTBTInstructions(startPoint, endPoint);
                case MAP_QUEST_PROVIDER:
                    return MapQuestClient.getTBTInstructions(startPoint, endPoint);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Requests run on the secondary scheduler and results are delivered on the TaskRunner
     * scheduler. The stream fails with a timeout error if no item arrives within 25 seconds.
     */
    private static Observable<YoursInstructionsResponse> getMapzenObservable(
            Point startPoint, Point targetPoint, int elevationProvider, int pointsOnPath) {

        return MapzenClient
                .getTBTInstructions(startPoint, targetPoint, elevationProvider, pointsOnPath)
                .subscribeOn(Providers.getSecondaryScheduler())
                .observeOn(TaskRunner.getScheduler())
                .timeout(25, TimeUnit.SECONDS);

    }

    /**
     * Prepends the new instructions to the accumulated list, even when the check fails, so the
     * list grows with every attempt. The route is accepted only if the first accumulated point is
     * within 250 of the start and the last is within 250 of the target. On acceptance it emits
     * the response carrying the whole accumulated list and returns true, and the caller must stop.
     */
    public static boolean emitInstructionsIfValid(
            YoursInstructionsResponse response,
            Point startPoint,
            Point targetPoint,
            int pointsOnPath,
            int pointsBetweenPath,
            SingleEmitter<YoursInstructionsResponse> e,
            ArrayList<TBTInstruction> mSupportedInstructions) {
        ArrayList<TBTInstruction> instructions = response.getInstructions();
        mSupportedInstructions.addAll(0, instructions);
        // The list is empty only when nothing has been collected yet, and the index lookups below
        // need at least one entry.
        if (mSupportedInstructions.size() > 0) {
            double startDistance = LocationUtils.calculateDistance(startPoint, mSupportedInstructions.get(0).getFirstPoint());
            double endDistance = LocationUtils.calculateDistance(targetPoint, mSupportedInstructions.get(mSupportedInstructions.size() - 1).getFirstPoint());
            if (startDistance < 250 && endDistance < 250) {
                // Flags whether the route's ends lie more than 10 from the requested points. For
                // example, a start distance of 40 and an end distance of 5 set only the start
                // flag.
                response.setAddStartPoint(startDistance > 10);
                response.setAddEndPoint(endDistance > 10);
                response.setInstructions(mSupportedInstructions);
                e.onSuccess(response);
                return true;
            }
        }

        return false;
    }

    public static Single<YoursInstructionsResponse> getRoute(
            int provider,
            Point startPoint,
            Point targetPoint,
            int elevationProvider,
            int pointsOnPath,
            boolean geocoder,
            boolean showServerError) {
        // Nothing runs until subscription, and each subscription starts with an empty accumulated
        // list. Exceptions thrown inside, such as an IOException from the geocoder, are delivered
        // by Single.create as errors.
        return Single.create(e -> {
            ArrayList<TBTInstruction> mSupportedInstructions = new ArrayList<>();
            mGeocoder = new Geocoder(SAMove.getAppContext());
            YoursInstructionsResponse response;

            // first try -- without geocoder
            response = YoursClient.downloadTBTInstructions(
                    startPoint,
                    targetPoint,
                    elevationProvider,
                    pointsOnPath,
                    showServerError
                    );
            if (emitInstructionsIfValid(response, startPoint, targetPoint, elevationProvider, pointsOnPath, e, mSupportedInstructions)) {
                return;
            }

            // second -- with geocoder
            if (geocoder) {
                LogsHelper.debugMessage("TBT route will use geocoder");
                // Each lookup asks for one address, and its first result becomes the replacement
                // start or target.
                List<Address> fromLocations = mGeocoder.getFromLocation(startPoint.getLatitude(), startPoint.getLongitude(), 1);
                List<Address> toLocations = mGeocoder.getFromLocation(targetPoint.getLatitude(), targetPoint.getLongitude(), 1);

                Point geoStart = new Point(fromLocations.get(0).getLatitude(), fromLocations.get(0).getLongitude());
                // Renames the caller's start and target points. The request and the check use the
                // geocoded coordinates.
                startPoint.setName(SAMove.getString2(R.string.start_point));

                Point geoTarget = new Point(toLocations.get(0).getLatitude(), toLocations.get(0).getLongitude());
                targetPoint.setName(SAMove.getString2(R.string.end_point));

                // These instructions are prepended ahead of any kept from the first attempt.
                response = YoursClient.downloadTBTInstructions(geoStart, geoTarget, elevationProvider, pointsOnPath, showServerError);
                if (emitInstructionsIfValid(response, geoStart, geoTarget, elevationProvider, pointsOnPath, e, mSupportedInstructions)) {
                    return;
                }

            }

            // The third stage needs a first collected point to aim at, so an empty list ends the
            // search here.
            if (mSupportedInstructions.size() == 0) {
                e.onError(new NoRouteException());
                return;
            }

            // third -- try to guide from initial position to the first of the collected instructions
            for (int i = 0; i < MAX_TRY_COUNT; i++) {
                // Each pass routes from the original start to the current first collected point.
                // Because the new leg is prepended, the first point moves toward the start, and
                // acceptance is still checked against the original start and target.
                Point firstCollected = mSupportedInstructions.get(0).getFirstPoint();
                response = YoursClient.downloadTBTInstructions(startPoint, firstCollected, elevationProvider, pointsOnPath, showServerError);
                if (emitInstructionsIfValid(response, startPoint, targetPoint, elevationProvider, pointsOnPath, e, mSupportedInstructions)) {
                    return;
                }
            }

            // if reached, no route could be found
            e.onError(new NoRouteException());

        });
    }


}
