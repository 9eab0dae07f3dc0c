/*
 * Serializable description of a race with its events, waves, videos and settings, plus helpers
 * that answer questions about one event chosen by its index in the events list. The per-event
 * checks read the event's start time and its waves, and they parse each wave time as milliseconds
 * since the epoch. getFirstWave feeds hasBegun. Most helpers catch any exception, such as a bad
 * index or a null list, and answer false or null instead of throwing, while haveLegs compares the
 * index with the list size itself. The no-argument hasBegun asks the same question across every
 * event.
 */
package com.allefen.core_copernico.model;

import android.util.Log;

import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_copernico.service.race.RaceServiceImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

public class DataRace implements Serializable{

    private String name;

    private Config config;

    private String id;

    private Boolean hasTeams;

    private Emergency emergency;

    private String timezone;
    private String timezoneOrig;

    private String hasLaps;

    private ArrayList<Video> videos;

    private Twitter twitter;

    private String idRace;

    private Boolean finished;

    private Long athletes;

    private ArrayList<Event> events;

    private ArrayList<Speaker> speakers;

    private String mode;

    private ExternalAthletePhotoService externalAthletePhotoService;

    public Boolean getHasTeams() {
        return hasTeams;
    }

    public void setHasTeams(Boolean hasTeams) {
        this.hasTeams = hasTeams;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Twitter getTwitter() {
        return twitter;
    }

    public void setTwitter(Twitter twitter) {
        this.twitter = twitter;
    }

    public String getHasLaps() {
        return hasLaps;
    }

    public void setHasLaps(String hasLaps) {
        this.hasLaps = hasLaps;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public ArrayList<Event> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<Event> events) {
        this.events = events;
    }

    public ArrayList<Speaker> getSpeakers() {
        return speakers;
    }

    public void setSpeakers(ArrayList<Speaker> speakers) {
        this.speakers = speakers;
    }

    public Boolean getFinished() {
        return finished;
    }

    public void setFinished(Boolean finished) {
        this.finished = finished;
    }

    public Long getAthletes() {
        return athletes;
    }

    public void setAthletes(Long athletes) {
        this.athletes = athletes;
    }

    public String getIdRace() {
        return idRace;
    }

    public void setIdRace(String idRace) {
        this.idRace = idRace;
    }


    public String getTimezoneOrig() {
        return timezoneOrig;
    }

    public void setTimezoneOrig(String timezoneOrig) {
        this.timezoneOrig = timezoneOrig;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public Emergency getEmergency() {
        return emergency;
    }

    public void setEmergency(Emergency emergency) {
        this.emergency = emergency;
    }

    // Return true if the startTime of any Wave, or the startTime of the Event ends in past
    public boolean hasBegun(int posEvent) {
        try {
            // The event start comes from the date helper. The first wave is the one with the
            // smallest parsed time, whether or not it has started.
            Calendar startCalEvent=DateUtil.getCalFromDate(getEvents().get(posEvent).getStartTime());
            Wave first=getFirstWave(posEvent);
            Calendar startCalWave=null;
            // Only a started first wave adds a candidate start. Its time string is read as epoch
            // milliseconds in UTC, and a value that fails to parse drops the candidate, so the
            // event start is used alone.
            if (first!=null && first.isStarted()) {
                startCalWave=Calendar.getInstance();
                startCalWave.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    startCalWave.setTimeInMillis(Long.parseLong(first.getTime()));
                }
                catch (Exception e) {
                    startCalWave = null;
                }
            }
            // Takes the later of the two starts. Example: with an event start of 10:00, a first
            // wave started at 10:05 and the time now 10:02, the wave time wins and is not before
            // now, so toret is false at this point.
            Calendar calAPasar=startCalWave!=null && startCalWave.after(startCalEvent) ? startCalWave : startCalEvent;
            Calendar hasta= Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            boolean toret= calAPasar.before(hasta);
            // Fallback: any wave flagged as started makes the answer true, so the example above
            // still ends true because its first wave has started.
            if (!toret) {
                Iterator<Wave> ita=getEvents().get(posEvent).getWaves().iterator();
                while (ita.hasNext()) {
                    Wave w=ita .next();
                    if (w.isStarted()) {
                        toret=true;
                        break;
                    }
                }
            }
            return toret;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Returns true if the flag finished of the race is true
    public boolean hasEnded(int posEvent) {
        try {
            // A null or false finished flag, a bad index or a null events list all give false, and
            // exceptions here are swallowed without logging.
            if (Boolean.TRUE.equals(getEvents().get(posEvent).getFinished()))
                return true;
        }
        catch (Exception e) {}
        return false;
    }

    // Returns true if the race has waves information
    public boolean hasWaves(int posEvent) {
        try {
            // True only for a non-null, non-empty waves list. A bad index or null events prints
            // the error and gives false.
            return getEvents().get(posEvent).getWaves()!=null && getEvents().get(posEvent).getWaves().size()>0;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true as soon as one wave of the event is flagged as started. A null waves list, a
     * bad index or null events prints the error and gives false.
     */
    public boolean hasStartedWaves(int posEvent) {
        try {
            Iterator<Wave> ita=getEvents().get(posEvent).getWaves().iterator();
            while (ita.hasNext())
                if (ita.next().isStarted())
                    return true;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    // Returns the first wave occurring, if there are no waves, return null
    public Wave getFirstWave(int posEvent) {
        // The starting value of miniTime is never compared, because the first wave is always taken
        // while toret is still null.
        long miniTime=0;
        Wave toret=null;
        try {
            Iterator<Wave> ita=getEvents().get(posEvent).getWaves().iterator();
            while (ita.hasNext()) {
                Wave w=ita.next();
                // A single wave time that is not a number ends the whole search with null; the
                // wave is not simply skipped.
                long t=Long.parseLong(w.getTime());

                // Strict less-than keeps the earliest of equal times. Example: times 300, 100 and
                // 200 pick the wave with 100.
                if (toret==null || t<miniTime) {
                    toret=w;
                    miniTime=t;
                }
            }
            return toret;
        }
        catch (Exception e) {
            // This branch is also reached for a bad index or null events, not only for missing
            // waves. An empty list returns null earlier without coming here.
            Log.e(RaceServiceImpl.class.toString(), "No waves");
            return null;
        }
    }


    // Returns the time to start the race, or null if it is not indicated
    public Calendar getRaceStartTime(int posEvent) {
        try {
            // Passes the event's startTime straight to DateUtil, so null comes back only when the
            // lookup or that call throws.
            return DateUtil.getCalFromDate(getEvents().get(posEvent).getStartTime());
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Returns the earliest time among started waves as a Calendar in the default time zone, or
     * null when no started wave has a usable time.
     */
    public Calendar getRaceStartedTime(int posEvent) {
        try {
            // We look for the smallest 'started' of the waves
            Iterator<Wave> ita=getEvents().get(posEvent).getWaves().iterator();
            long menor=Long.MAX_VALUE;
            while (ita.hasNext()) {
                Wave w=ita.next();
                // Waves that have not started are ignored, even when their time is earlier.
                if (! w.isStarted())
                    continue;
                long t;
                try {
                    t=Long.parseLong(w.getTime());
                }
                catch (Exception e) {
                    // If the time contains invalid characters, it is set to the maximum, it would not be considered
                    t=Long.MAX_VALUE;
                    Log.d(RaceServiceImpl.class.toString(),"Error parsing wave time");
                }
                if ( t<menor )
                    menor=t;
            }
            // If menor is still at the sentinel, no started wave parsed, so the result is null.
            // Example: started waves 5000 and x plus an unstarted 1000 give 5000, because x
            // becomes MAX_VALUE and 1000 is skipped.
            if (menor==Long.MAX_VALUE)
                return null;
            Calendar toret=Calendar.getInstance();
            toret.setTimeInMillis(menor);
            return toret;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when the race has an id, the index is below the number of events, and the event's first
     * interval has a leg with a name. Later intervals are not checked.
     */
    public boolean haveLegs(int posEvent) {
        if (hasDataRace() && getEvents()!=null  && getEvents().size()>posEvent) {
            Event event = getEvents().get(posEvent);
            if (event.getIntervals()!=null && event.getIntervals().size()>0 && event.getIntervals().get(0).getLeg()!=null
                    && event.getIntervals().get(0).getLeg().getName()!=null)
                return true;
        }
        return false;
    }

    /**
     * A race counts as loaded when its id is set. No other field is checked.
     */
    public boolean hasDataRace() {
        return getId()!= null;
    }

    /**
     * Returns the index of the first video whose visible flag is TRUE, and a null flag counts as
     * hidden. The result is -1 for no list, an empty list or no visible video.
     */
    public int getPosFirstVideoVisible() {
        if (getVideos()!=null && getVideos().size()>0) {
            for (int i=0; i<getVideos().size(); i++) {
                Video vid=getVideos().get(i);
                if (Boolean.TRUE.equals(vid.getVisible())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * True if any event has begun by the per-event rule, stopping at the first one; null events
     * give false. Because hasBegun(int) catches its own exceptions, a broken event counts as not
     * begun and the loop goes on.
     */
    public boolean hasBegun () {
        if (events!=null) {
            for (int i=0; i<events.size(); i++) {
                if (hasBegun(i))
                    return true;
            }
        }
        return false;
    }

    public ExternalAthletePhotoService getExternalAthletePhotoService() {
        return externalAthletePhotoService;
    }

    public void setExternalAthletePhotoService(ExternalAthletePhotoService externalAthletePhotoService) {
        this.externalAthletePhotoService = externalAthletePhotoService;
    }
}
