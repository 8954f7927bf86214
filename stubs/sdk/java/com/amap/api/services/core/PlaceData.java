// Part of the stand-in for the AMap search SDK (com.amap.api.services): the small list of places it searches instead
// of the AMap servers, read from places.tsv beside this class on the class path.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaceData {

    public static final class Place {
        public final String id;
        public final String name;
        public final String type;
        public final String province;
        public final String city;
        public final String address;
        public final double latitude;
        public final double longitude;

        Place(String id, String[] columns) {
            this.id = id;
            name = columns[0];
            type = columns[1];
            province = columns[2];
            city = columns[3];
            address = columns[4];
            latitude = Double.parseDouble(columns[5]);
            longitude = Double.parseDouble(columns[6]);
        }

        /** An empty city means the whole country; "北京" and "北京市" name the same city. */
        public boolean isIn(String cityName) {
            return cityName == null || cityName.isEmpty() || trimCity(city).equals(trimCity(cityName));
        }

        public boolean matches(String keyword) {
            String k = keyword.trim().toLowerCase();
            return !k.isEmpty() && (name.toLowerCase().contains(k) || address.toLowerCase().contains(k));
        }

        /** Squared distance in degrees, longitude scaled to the latitude: enough to find the nearest place. */
        public double distanceTo(LatLonPoint point) {
            double dLat = latitude - point.getLatitude();
            double dLon = (longitude - point.getLongitude()) * Math.cos(Math.toRadians(latitude));
            return dLat * dLat + dLon * dLon;
        }

        public PoiItem toPoiItem() {
            PoiItem item = new PoiItem(id, new LatLonPoint(latitude, longitude), name, address);
            item.setProvinceName(province);
            item.setCityName(city);
            return item;
        }

        /** The full address as AMap formats it: province, city (once for a municipality), address. */
        public String formatAddress() {
            return province + (province.equals(city) ? "" : city) + address;
        }

        private static String trimCity(String cityName) {
            return cityName.endsWith("市") ? cityName.substring(0, cityName.length() - 1) : cityName;
        }
    }

    private static List<Place> sPlaces;

    private PlaceData() {
    }

    public static synchronized List<Place> places() {
        if (sPlaces == null) {
            List<Place> places = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    PlaceData.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        places.add(new Place("B000" + (places.size() + 1000), line.split("\t")));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            sPlaces = Collections.unmodifiableList(places);
        }
        return sPlaces;
    }
}
