// Stand-in for the app's own charging-service server (which can't be had here): the charging
// sessions behind charge/* and app/castRecord. All figures are computed from the server clock.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ChargeDesk {
    enum State { CHARGING, PAUSED, FINISHED, PAID }

    static final class Session {
        long no;
        String tradeNo;
        Data.Pile pile;
        String mac;
        State state;
        long start;
        long stoppedAt;   // when it was paused or reached the limit
        long pausedTotal; // paused time already over
        boolean accepted; // the billing side settled it (acceptPayment)
    }

    private final Data data;
    private final List<Session> sessions = new ArrayList<Session>();
    private long clockOffset;
    private long nextNo = 1;
    private long at; // the server time of the request being answered

    ChargeDesk(Data data) {
        this.data = data;
    }

    synchronized void advanceClock(long millis) {
        clockOffset += millis;
    }

    synchronized long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    synchronized boolean acceptPayment(String pileId, String mac) {
        Session s = open(mac, pileId);
        if (s == null) {
            return false;
        }
        s.accepted = true;
        return true;
    }

    /** Answers charge/op; null if there is no such op. */
    synchronized JsonObject handle(String op, Map<String, String> p) {
        long now = now();
        at = now;
        for (Session s : sessions) {
            settle(s);
        }
        String mac = p.get("appMac");
        String pileId = p.get("tblPileId");
        Data.Pile pile = data.pile(pileId);
        String known = pile == null ? null : pile.id;

        if (op.equals("isCharging")) {
            Session s = mac == null ? null : openOf(mac, null);
            if (s == null) {
                return reply("0", "0", "没有充电记录", null, null);
            }
            if (s.state == State.CHARGING) {
                return reply("1", "2", "充电中", s.pile.id, figures(s));
            }
            return s.state == State.PAUSED ? reply("1", "3", "充电已暂停", s.pile.id, figures(s))
                    : reply("1", "4", "充电已完成", s.pile.id, figures(s));
        }
        if (!op.equals("start") && !op.equals("get") && !op.equals("pause")
                && !op.equals("continue") && !op.equals("pay")) {
            return null;
        }
        Session s = open(mac, pileId);
        if (op.equals("start")) {
            if (pile == null) {
                return reply("0", "E1", "充电桩不存在", null, null);
            }
            if (mac == null || mac.isEmpty()) {
                return reply("0", "E5", "缺少设备标识", known, null);
            }
            Session onPile = openOf(null, pile.id);
            if (onPile != null && !mac.equals(onPile.mac)) {
                return reply("0", "E2", "充电桩正在使用中", known, null);
            }
            if (s == null && openOf(mac, null) != null) {
                return reply("0", "E3", "请先完成上次充电", known, null);
            }
            if (s != null) {
                return s.state == State.CHARGING ? ok(s, "00")
                        : reply("0", "E3", "请先完成上次充电", known, null);
            }
            s = new Session();
            s.no = nextNo++;
            s.pile = pile;
            s.mac = mac;
            s.state = State.CHARGING;
            s.start = now;
            s.tradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now))
                    + String.format(Locale.ROOT, "%04d", s.no);
            sessions.add(s);
            return ok(s, "00");
        }
        if (s == null) {
            return reply("0", "E4", "没有充电记录", known, null);
        }
        if (op.equals("get")) {
            return ok(s, s.state == State.FINISHED ? "F0" : "00");
        }
        if (op.equals("pause")) {
            if (s.state == State.CHARGING) {
                s.state = State.PAUSED;
                s.stoppedAt = now;
            }
            return ok(s, s.state == State.FINISHED ? "F0" : "00");
        }
        if (op.equals("continue")) {
            if (s.state == State.PAUSED) {
                s.pausedTotal += now - s.stoppedAt;
                s.state = State.CHARGING;
            }
            return ok(s, s.state == State.FINISHED ? "F0" : "00");
        }
        // pay
        if (s.state == State.CHARGING) {
            return reply("0", "P2", "请先停止充电", known, null);
        }
        if (!s.accepted) {
            return reply("0", "P1", "支付未完成", known, null);
        }
        s.state = State.PAID;
        return ok(s, "00");
    }

    /** app/castRecord rows: this device's paid charges that ended within [from, to], newest first. */
    synchronized JsonArray records(String mac, long from, long to) {
        List<Session> found = new ArrayList<Session>();
        for (Session s : sessions) {
            if (s.state == State.PAID && s.mac.equals(mac) && s.stoppedAt >= from && s.stoppedAt <= to) {
                found.add(s);
            }
        }
        Collections.sort(found, (a, b) -> a.stoppedAt != b.stoppedAt
                ? Long.compare(b.stoppedAt, a.stoppedAt) : Long.compare(b.no, a.no));
        JsonArray rows = new JsonArray();
        for (Session s : found) {
            Data.Point point = data.point(s.pile.point);
            long wh = wattHours(s);
            JsonObject r = new JsonObject();
            r.addProperty("id", s.no);
            r.addProperty("name", point.name);
            r.addProperty("startChargeTimeDis", time(s.start));
            r.addProperty("endChargeTimeDis", time(s.stoppedAt));
            r.addProperty("status", s.state.name());
            r.addProperty("statusDis", "已支付");
            r.addProperty("address", point.address);
            r.addProperty("usedElectricity", wh);
            r.addProperty("usedElectricityKw", Math.round(wh / 10.0) / 100.0);
            r.addProperty("costYuan", fen(s, wh) / 100.0);
            rows.add(r);
        }
        return rows;
    }

    /** The device's (or pile's; null means any) session that is not yet paid. */
    private Session openOf(String mac, String pileId) {
        for (Session s : sessions) {
            if (s.state != State.PAID && (mac == null || mac.equals(s.mac))
                    && (pileId == null || pileId.equals(s.pile.id))) {
                return s;
            }
        }
        return null;
    }

    private Session open(String mac, String pileId) {
        return mac == null || pileId == null ? null : openOf(mac, pileId);
    }

    private long chargedMillis(Session s) {
        long end = s.state == State.CHARGING ? at : s.stoppedAt;
        return end - s.start - s.pausedTotal;
    }

    /** Ends a charging session whose energy has reached the pile's limit, at the moment it did. */
    private void settle(Session s) {
        double fullMillis = s.pile.limitKwh / s.pile.powerKw * 3600000.0;
        if (s.state == State.CHARGING && chargedMillis(s) >= fullMillis) {
            s.state = State.FINISHED;
            s.stoppedAt = s.start + s.pausedTotal + (long) Math.ceil(fullMillis);
        }
    }

    private long wattHours(Session s) {
        double kwh = Math.min(s.pile.limitKwh, s.pile.powerKw * chargedMillis(s) / 3600000.0);
        return Math.round(kwh * 1000);
    }

    private static long fen(Session s, long wh) {
        return Math.round(wh * s.pile.price / 10.0);
    }

    private JsonObject figures(Session s) {
        long secs = chargedMillis(s) / 1000;
        long wh = wattHours(s);
        long fen = fen(s, wh);
        JsonObject o = new JsonObject();
        o.addProperty("chargeTime", time(s.start));
        o.addProperty("duration", secs);
        o.addProperty("durationDis", String.format(Locale.ROOT, "%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60));
        o.addProperty("usedElectricity", wh);
        o.addProperty("usedElectricityKw", String.format(Locale.ROOT, "%.2f", wh / 1000.0));
        o.addProperty("cost", fen);
        o.addProperty("costYuan", String.format(Locale.ROOT, "%.2f", fen / 100.0));
        o.addProperty("electricity", Math.round(s.pile.limitKwh * 1000));
        o.addProperty("electricityKw", String.format(Locale.ROOT, "%.2f", s.pile.limitKwh));
        o.addProperty("outTradeNo", s.tradeNo);
        return o;
    }

    private JsonObject ok(Session s, String code) {
        return reply("1", code, code.equals("F0") ? "充电完成" : "成功", s.pile.id, figures(s));
    }

    private static JsonObject reply(String result, String code, String dis, String pileId, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("responseResult", result);
        o.addProperty("responseCode", code);
        o.addProperty("responseCodeDis", dis);
        if (data != null) {
            o.add("responseData", data);
        }
        if (pileId != null) {
            o.addProperty("tblPileId", pileId);
        }
        return o;
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
