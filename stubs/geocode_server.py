"""Stand-in for the geocoding web service: GET /maps/api/geocode/json?address=...
looks the address up (exact name, case-insensitive) among the towns, a few streets
and the stops of the route-planner stand-in. Run: python3 geocode_server.py [HOST] [PORT]"""
from urllib.parse import parse_qs, urlsplit

from routeplanner_server import STOPS, TOWNS, JsonHandler, serve

STREETS = {
    'Oak Street': (46.2830, 20.1605), 'Bridge Road': (46.2760, 20.1760), 'Elm Avenue': (46.2880, 20.1690),
    'Mill Lane': (46.1030, 19.6620), 'Church Street': (46.0985, 19.6700),
}
PLACES = {name.lower(): pos for name, pos in [*TOWNS.items(), *STREETS.items(), *((s[0], s[2:4]) for s in STOPS.values())]}


class Handler(JsonHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        if url.path != '/maps/api/geocode/json':
            return self.not_found()
        pos = PLACES.get(parse_qs(url.query).get('address', [''])[0].strip().lower())
        self.send(200, {'results': [{'geometry': {'location': {'lat': pos[0], 'lng': pos[1]}}}] if pos else []})


if __name__ == '__main__':
    serve(Handler, '127.0.0.2', 80)
