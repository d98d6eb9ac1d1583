#!/bin/bash
# Starts the chat server (prosody, see prosody.cfg.lua beside this file) on 127.0.0.1:15222 and
# creates the chat accounts of the seeded lawyers and users: lawpersonal<uid> with password 123456, for
# every uid in the [lawyer] and [user] sections of the backend stand-in's seed data (stubs/backend/data.tsv).
# Usage: stubs/prosody/start.sh   (returns once the port answers)
# Stop it with: kill $(cat ${LAW_PROSODY_DIR:-/tmp/lawpersonal-prosody}/prosody.pid)
set -e
here="$(cd "$(dirname "$0")" && pwd)"
export LAW_PROSODY_DIR="${LAW_PROSODY_DIR:-/tmp/lawpersonal-prosody}"
mkdir -p "$LAW_PROSODY_DIR/data" "$LAW_PROSODY_DIR/certs"
cfg="$here/prosody.cfg.lua"
projectname=$(sed -n 's/^projectname=//p' "$here/../../src/main/assets/xmpp.properties")
host=$(sed -n 's/^xmppservicename=//p' "$here/../../src/main/assets/xmpp.properties")

if [ -f "$LAW_PROSODY_DIR/prosody.pid" ] && kill -0 "$(cat "$LAW_PROSODY_DIR/prosody.pid")" 2>/dev/null; then
	echo "prosody already running (pid $(cat "$LAW_PROSODY_DIR/prosody.pid"))"
else
	for uid in $(awk -F'\t' '/^\[/ { s = $0; next } (s == "[lawyer]" || s == "[user]") && $1 ~ /^[0-9]+$/ { print $1 }' "$here/../backend/data.tsv"); do
		prosodyctl --config "$cfg" register "$projectname$uid" "$host" 123456 >/dev/null
	done
	nohup prosody --config "$cfg" -F >"$LAW_PROSODY_DIR/stdout.log" 2>&1 &
	for i in $(seq 1 50); do
		(exec 3<>/dev/tcp/127.0.0.1/15222) 2>/dev/null && break
		sleep 0.2
	done
	(exec 3<>/dev/tcp/127.0.0.1/15222) 2>/dev/null || { cat "$LAW_PROSODY_DIR/stdout.log" "$LAW_PROSODY_DIR/prosody.err" 2>/dev/null; echo "prosody did not start" >&2; exit 1; }
	echo "prosody listening on 127.0.0.1:15222 (pid $(cat "$LAW_PROSODY_DIR/prosody.pid"))"
fi
