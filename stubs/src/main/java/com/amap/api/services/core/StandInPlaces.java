/*
 * Part of the stand-in for the AMap location and search SDKs, which no registry serves (not an
 * AMap API class): reads the small place list standin-places.txt from the stubs resources, which
 * the location client reports from and the search classes answer from. The place the device is
 * "at" is the one named by the system property "standin.location" (default: the first place).
 */
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StandInPlaces {

    /** System property naming the place the location stand-in reports. */
    public static final String LOCATION_PROPERTY = "standin.location";

    private static final String RESOURCE = "/standin-places.txt";

    private static List<Place> places;

    public static final class Place {
        public final String name;
        public final String city;
        public final String district;
        public final String address;
        public final double latitude;
        public final double longitude;

        Place(String name, String city, String district, String address, double latitude, double longitude) {
            this.name = name;
            this.city = city;
            this.district = district;
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public PoiItem toPoiItem() {
            return new PoiItem(name, new LatLonPoint(latitude, longitude), name, district + address);
        }
    }

    private StandInPlaces() {
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> list = new ArrayList<Place>();
            try {
                InputStream in = StandInPlaces.class.getResourceAsStream(RESOURCE);
                if (in != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    try {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            if (line.trim().length() == 0 || line.startsWith("#")) {
                                continue;
                            }
                            String[] f = line.split("\t");
                            list.add(new Place(f[0], f[1], f[2], f[3],
                                    Double.parseDouble(f[4]), Double.parseDouble(f[5])));
                        }
                    } finally {
                        reader.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /** The place named by the setting, or null when the list has no place of that name. */
    public static Place current() {
        List<Place> list = all();
        String name = System.getProperty(LOCATION_PROPERTY);
        if (name == null || name.length() == 0) {
            return list.isEmpty() ? null : list.get(0);
        }
        for (Place p : list) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }

    /** Whether a city given by the caller ("北京" or "北京市") names the place's city. */
    public static boolean sameCity(Place place, String city) {
        if (city == null || city.length() == 0) {
            return true;
        }
        String a = stripCity(place.city);
        String b = stripCity(city);
        return a.equals(b);
    }

    private static String stripCity(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000d;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1d, Math.sqrt(a)));
    }
}
