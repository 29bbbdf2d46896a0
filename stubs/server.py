#!/usr/bin/env python3
"""Stand-in for the app's PHP server, which can't be had here.

Serves the calls that the app makes at AppConfig.DOMAIN (http://localhost:8090/), answering each
from data.json and the request. Bookings are kept in memory for the server's life.
Start: python3 stubs/server.py [port]
"""
import datetime
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json")) as f:
    DATA = json.load(f)
with open(os.path.join(HERE, "placeholder.png"), "rb") as f:
    IMAGE = f.read()


def money(value):
    """12.0 -> 12, 12.5 -> 12.5, as the screens print them."""
    value = round(value, 2)
    return int(value) if value == int(value) else value


def find(items, key, value):
    return next((item for item in items if item[key] == value), None)


def tickets_of(event_id):
    tickets = [t for t in DATA["tickets"] if t["event_id"] == event_id]
    return sorted(tickets, key=lambda t: t["ticket_name"] != "Adult Ticket")


def ticket_named(event_id, name):
    return next((t for t in tickets_of(event_id) if t["ticket_name"] == name), None)


def valid_coupon(code):
    """The coupon for code and why it can't be used, if it can't."""
    coupon = find(DATA["coupons"], "code", code.upper())
    if coupon is None:
        return None, "Invalid coupon code"
    if coupon["valid_until"] < datetime.date.today().isoformat():
        return None, "This coupon has expired"
    return coupon, None


class Handler(BaseHTTPRequestHandler):
    def image(self):
        return "http://%s/image.png" % self.headers["Host"]

    def send(self, body, content_type="application/json"):
        if content_type == "application/json":
            body = json.dumps(body).encode()
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        name = url.path.rsplit("/", 1)[-1]
        if name.endswith(".png"):
            return self.send(IMAGE, "image/png")
        handler = getattr(self, "get_" + name.replace(".php", ""), None)
        if handler is None:
            return self.send_error(404)
        self.send(handler(query))

    def do_POST(self):
        if not self.path.endswith("event_payment.php"):
            return self.send_error(404)
        length = int(self.headers.get("Content-Length", 0))
        self.send(self.post_event_payment(json.loads(self.rfile.read(length) or b"{}")))

    def event_row(self, event):
        return {"event_id": event["event_id"], "event_button_status": event["open"],
                "event_name": event["event_name"], "location_name": event["location_name"],
                "location_region": event["location_region"], "image": self.image()}

    def get_get_all_events(self, query):
        return {"responseData": [self.event_row(e) for e in DATA["events"]]}

    def get_get_all_donations(self, query):
        return {"responseData": [
            {"donation_id": d["id"], "donation_button_status": d["open"], "donation_title": d["title"],
             "donation_end_date": d["end_date"], "image": self.image()} for d in DATA["donations"]]}

    def get_get_single_donation(self, query):
        if query.get("type") == "donation":
            d = find(DATA["donations"], "id", query.get("id"))
            return {"responseData": [] if d is None else [
                {"donation_id": d["id"], "donation_title": d["title"], "donation_description": d["description"],
                 "donation_end_date": d["end_date"], "donation_button_status": d["open"], "image": self.image()}]}
        event = find(DATA["events"], "event_id", query.get("id"))
        if event is None:
            return {"responseData": [], "ticketsData": []}
        details = self.event_row(event)
        details.update({k: event[k] for k in ("event_date", "event_bird_date", "post_content",
                                              "event_start_time", "event_end_time", "parking")})
        return {"responseData": [details], "ticketsData": tickets_of(event["event_id"])}

    def get_cupon_check(self, query):
        coupon, why = valid_coupon(query.get("coupon_code", ""))
        if coupon is None:
            return {"status": False, "msg": why}
        return {"status": True, "cupon_title": coupon["title"], "msg": "Coupon applied"}

    def get_parent_ticket_check(self, query):
        event = find(DATA["events"], "event_id", query.get("event_id"))
        if event is None:
            return {"event_details": None}
        answer = {"event_details": {"event_name": event["event_name"]}}
        sub_total = 0
        for who, name in (("adult", "Adult Ticket"), ("child", "Child Ticket")):
            qty = int(query.get(who + "_value") or 0)
            ticket = ticket_named(event["event_id"], name)
            price = None if ticket is None else qty * float(ticket["amount"])
            answer[who + "_qty_value"] = str(qty)
            answer[who + "_price"] = None if price is None else money(price)
            answer[who + "_ticket_id"] = None if ticket is None else ticket["ticket_id"]
            sub_total += price or 0
        coupon, _ = valid_coupon(query.get("coupon_code", ""))
        offer = min(coupon["offer"], sub_total) if coupon else 0
        answer["offer_details"] = [{"coupon_offer_amount": money(offer)}] if coupon else []
        answer["price_details"] = None if sub_total == 0 else {
            "sub_total": money(sub_total), "grand_total": money(sub_total - offer)}
        return answer

    def post_event_payment(self, body):
        event = find(DATA["events"], "event_id", body.get("event_id"))
        if event is None:
            return {"status": False, "msg": "Unknown event"}
        booking_id = str(len(DATA["bookings"]) + 1)
        booking = {"id": booking_id, "transcation_id": "EVT-%06d" % int(booking_id),
                   "created_date": datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S"),
                   "payment_status": "Pending" if body.get("type", "").lower() == "offline" else "Completed"}
        booking.update({k: body.get(k) for k in (
            "user_id", "event_id", "adult_qty_value", "child_qty_value", "adult_price", "child_price",
            "adult_ticket_id", "child_ticket_id", "coupon_code", "type", "grand_total")})
        DATA["bookings"].append(booking)
        return {"status": True, "msg": "Booking recorded", "booking_id": booking_id,
                "transcation_id": booking["transcation_id"]}

    def get_history(self, query):
        user = find(DATA["users"], "id", query.get("id")) or {}
        rows = []
        for p in DATA["donation_payments"]:
            if p["user_id"] == query.get("id"):
                donation = find(DATA["donations"], "id", p["donation_id"])
                rows.append({"id": p["id"], "created_date": p["created_date"], "user_id": p["user_id"],
                             "payment_method": p["payment_method"], "amount": p["amount"],
                             "payment_status": p["payment_status"], "transcation_id": p["transcation_id"],
                             "name": donation["title"], "phone": user.get("number"), "type": "donation"})
        for b in DATA["bookings"]:
            if b["user_id"] == query.get("id"):
                event = find(DATA["events"], "event_id", b["event_id"])
                rows.append({"id": b["id"], "created_date": b["created_date"], "user_id": b["user_id"],
                             "payment_method": b["type"], "amount": b["grand_total"],
                             "payment_status": b["payment_status"], "transcation_id": b["transcation_id"],
                             "name": event["event_name"], "phone": user.get("number"), "type": "event"})
        rows.sort(key=lambda row: row["created_date"])
        rows.reverse()  # newest first, the latest booking first within a second
        return {"responseData": rows}

    def get_order_single(self, query):
        if query.get("type") == "donation":
            p = find(DATA["donation_payments"], "id", query.get("id"))
            if p is None:
                return {"responseData": []}
            donation = find(DATA["donations"], "id", p["donation_id"])
            return {"responseData": {"image": self.image(), "donation_title": donation["title"],
                                     "payment_status": p["payment_status"], "dnt_tx_id": p["transcation_id"],
                                     "donation_description": donation["description"],
                                     "donation_amount": p["amount"]}}
        b = find(DATA["bookings"], "id", query.get("id"))
        if b is None:
            return {"responseData": [], "ticketsData": []}
        event = find(DATA["events"], "event_id", b["event_id"])
        return {"responseData": [{"image": self.image(), "event_name": event["event_name"],
                                  "booking_comment": b["payment_status"], "booking_tx_id": b["transcation_id"],
                                  "post_content": event["post_content"], "booking_price": b["grand_total"],
                                  "event_date": event["event_date"]}],
                "ticketsData": [{"ticket_booking_price": b["adult_price"]},
                                {"ticket_booking_price": b["child_price"]}]}


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8090
    server = ThreadingHTTPServer(("localhost", port), Handler)
    print("stub server on http://localhost:%d/" % port, flush=True)
    server.serve_forever()
