"""Stand-in for the route-planner REST service (base path /api/): journey search,
stations of a town, departures, stops of a line and lines of a stop, all computed
from a small fictional network. Run: python3 routeplanner_server.py [HOST] [PORT]"""
import json
import math
import sys
from datetime import datetime, time, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

FMT = '%Y-%m-%dT%H:%M:%S'
TOWNS = {'Riverton': (46.2798, 20.1653), 'Hillford': (46.1000, 19.6650)}
STOPS = {  # LocationId: (name, town, latitude, longitude)
    'RV01': ('Main Square', 'Riverton', 46.2800, 20.1650),
    'RV02': ('Railway Station', 'Riverton', 46.2712, 20.1480),
    'RV03': ('University', 'Riverton', 46.2855, 20.1725),
    'RV04': ('Market Hall', 'Riverton', 46.2765, 20.1585),
    'RV05': ('Riverside', 'Riverton', 46.2745, 20.1800),
    'HF01': ('Hillford Centre', 'Hillford', 46.1002, 19.6655),
    'HF02': ('Hillford Station', 'Hillford', 46.0930, 19.6560),
    'HF03': ('Old Town', 'Hillford', 46.1050, 19.6700),
    'HF04': ('Hospital', 'Hillford', 46.1080, 19.6580),
    'HF05': ('Lakeside', 'Hillford', 46.0960, 19.6760),
}


def every(first, last, step):  # departures from the first stop, minutes after midnight
    return range(int(first[:2]) * 60 + int(first[3:]), int(last[:2]) * 60 + int(last[3:]) + 1, step)


LINES = [  # (LineName, LineCode, MeansOfTransport, [(LocationId, run-time offset)], departures)
    ('Tram 1', 'T1', 4, [('RV02', 0), ('RV04', 3), ('RV01', 6), ('RV03', 10)], every('00:00', '23:50', 10)),
    ('Bus 7', 'B7', 2, [('RV05', 0), ('RV01', 5), ('RV04', 9), ('RV02', 14)], every('05:00', '23:00', 20)),
    ('Trolley 5', 'TR5', 3, [('RV03', 0), ('RV01', 4), ('RV05', 9)], every('06:00', '22:00', 15)),
    ('Intercity 12', 'IC12', 5, [('RV01', 0), ('RV02', 8), ('HF03', 50), ('HF04', 54), ('HF01', 58), ('HF02', 63),
                                 ('HF05', 68)], every('06:00', '20:00', 60)),
    ('Train 40', 'R40', 6, [('RV02', 0), ('HF02', 45)], every('06:00', '22:00', 120)),
]


def directions(line):  # both directions as [(LocationId, offset)]
    stops, last = line[3], line[3][-1][1]
    return [stops, [(s, last - o) for s, o in reversed(stops)]]


def pos(sid):
    return STOPS[sid][2:4]


def km(a, b):  # haversine distance
    la1, lo1, la2, lo2 = map(math.radians, (*a, *b))
    h = math.sin((la2 - la1) / 2) ** 2 + math.cos(la1) * math.cos(la2) * math.sin((lo2 - lo1) / 2) ** 2
    return 12742 * math.asin(math.sqrt(h))


def walk_min(d):  # at 5 km/h, whole minutes, at least 1
    return max(1, math.ceil(d * 12))


def line_json(line):
    return {'LineName': line[0], 'LineCode': line[1], 'MeansOfTransport': line[2]}


def section(a, an, b, bn, lane, t0, t1, mode, dist, desc):
    return {'StartPoint': {'Latitude': a[0], 'Longitude': a[1]}, 'StartPointName': an,
            'EndPoint': {'Latitude': b[0], 'Longitude': b[1]}, 'EndPointName': bn, 'LaneName': lane,
            'StartDate': t0.strftime(FMT), 'EndDate': t1.strftime(FMT), 'MeansOfTransport': mode,
            'Duration': int((t1 - t0).total_seconds()) // 60, 'Distance': round(dist, 2), 'Price': 0.0,
            'Description': desc}


def walk(a, an, b, bn, t0):
    d = km(a, b)
    return section(a, an, b, bn, '', t0, t0 + timedelta(minutes=walk_min(d)), 0, d, 'Walk %.2f km to %s' % (d, bn))


def ride(line, dirn, i, j, dep):
    (bs, bo), (es, eo) = dirn[i], dirn[j]
    dist = sum(km(pos(dirn[k][0]), pos(dirn[k + 1][0])) for k in range(i, j))
    desc = '%s (%s) from %s to %s, %d stop(s)' % (line[0], line[1], STOPS[bs][0], STOPS[es][0], j - i)
    return section(pos(bs), STOPS[bs][0], pos(es), STOPS[es][0], line[0], dep, dep + timedelta(minutes=eo - bo),
                   line[2], dist, desc)


def search(start, end, when, crit):
    plans = [[walk(start, 'Start location', end, 'Destination', when)]]
    days = [datetime.combine(when.date() + timedelta(days=k), time()) for k in (0, 1)]
    for line in LINES:
        for dirn in directions(line):
            best = None
            for i, (bs, bo) in enumerate(dirn):
                d1 = km(start, pos(bs))
                if d1 > 3:
                    continue
                w1 = walk_min(d1) if round(d1, 2) else 0
                at = when + timedelta(minutes=w1)
                dep = next(dt for day in days for t in line[4] if (dt := day + timedelta(minutes=t + bo)) >= at)
                for j in range(i + 1, len(dirn)):
                    d2 = km(pos(dirn[j][0]), end)
                    w2 = walk_min(d2) if round(d2, 2) else 0
                    key = (dep + timedelta(minutes=dirn[j][1] - bo + w2), w1 + w2)
                    if d2 <= 3 and (best is None or key < best[0]):
                        best = (key, i, j, dep)
            if best:
                _, i, j, dep = best
                secs = [ride(line, dirn, i, j, dep)]
                if round(km(start, pos(dirn[i][0])), 2):
                    secs.insert(0, walk(start, 'Start location', pos(dirn[i][0]), STOPS[dirn[i][0]][0], when))
                if round(km(pos(dirn[j][0]), end), 2):
                    secs.append(walk(pos(dirn[j][0]), STOPS[dirn[j][0]][0], end, 'Destination',
                                     datetime.strptime(secs[-1]['EndDate'], FMT)))
                plans.append(secs)
    walking = lambda p: sum(s['Duration'] for s in p if s['MeansOfTransport'] == 0)
    rides = lambda p: sum(s['MeansOfTransport'] != 0 for s in p)
    keys = {1: lambda p: (walking(p), p[-1]['EndDate']), 2: lambda p: (rides(p), p[-1]['EndDate'], walking(p))}
    plans.sort(key=keys.get(crit, lambda p: (p[-1]['EndDate'], walking(p))))
    return {'JourneyPlans': [{'JourneySections': p} for p in plans[:5]]}


def trips(sid, minutes):
    now = datetime.now()
    end = now + timedelta(minutes=minutes) if minutes is not None else datetime.combine(now.date() + timedelta(days=1), time())
    days = [datetime.combine(now.date() + timedelta(days=k), time()) for k in range(-1, (end - now).days + 2)]
    out = [(dt, n) for n, line in enumerate(LINES) for dirn in directions(line) for s, off in dirn[:-1] if s == sid
           for day in days for t in line[4] if now <= (dt := day + timedelta(minutes=t + off)) < end]
    return [{'LocationId': sid, 'Line': line_json(LINES[n]), 'DepartureTime': dt.strftime(FMT)} for dt, n in sorted(out)]


class JsonHandler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def send(self, code, body, ctype='application/json; charset=utf-8'):
        data = (body if isinstance(body, str) else json.dumps(body, separators=(',', ':'))).encode()
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def not_found(self):
        self.send(404, 'Not found', 'text/plain; charset=utf-8')


class Handler(JsonHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        parts = url.path.split('/')
        if len(parts) != 4 or parts[:2] != ['', 'api']:
            return self.not_found()
        kind, arg = parts[2], unquote(parts[3]).strip()
        line = next((l for l in LINES if l[1] == arg), None)
        if kind == 'stations':
            self.send(200, [{'LocationId': k, 'Name': v[0]} for k, v in STOPS.items() if v[1].lower() == arg.lower()])
        elif kind == 'trips':
            m = parse_qs(url.query).get('minutes', [''])[0]
            self.send(200, trips(arg, int(m) if m.isdigit() else None))
        elif kind == 'stopsForLine' and line:
            self.send(200, [{'LocationID': s, 'StopID': '%s-%s' % (s, arg), 'Coordinates': {'Latitude': STOPS[s][2],
                             'Longitude': STOPS[s][3]}, 'Name': STOPS[s][0]} for s, _ in line[3]])
        elif kind == 'stopsForLine':
            self.send(404, {'error': 'unknown line code'})
        elif kind == 'lines':
            self.send(200, [line_json(l) for l in LINES if arg in dict(l[3])])
        else:
            self.not_found()

    def do_POST(self):
        if urlsplit(self.path).path != '/api/search':
            return self.not_found()
        try:
            q = json.loads(self.rfile.read(int(self.headers.get('Content-Length') or 0)))
            start, end = ((float(q[k]['Latitude']), float(q[k]['Longitude'])) for k in ('startCoordinates', 'endCoordinates'))
            when = datetime.strptime(q['journeyDate'][:19], FMT)
            crit = q.get('optimizationCriterium') or 0
        except Exception as e:
            return self.send(400, 'An error occured: %s' % e, 'text/plain; charset=utf-8')
        self.send(200, search(start, end, when, crit))


def serve(handler, host, port):
    args = sys.argv[1:] + [host, port][len(sys.argv) - 1:]
    ThreadingHTTPServer((args[0], int(args[1])), handler).serve_forever()


if __name__ == '__main__':
    serve(Handler, '127.0.0.3', 80)
