#!/usr/bin/env bash
# Starts the app's chat server: Debian's ejabberd, configured from stubs/xmpp/ejabberd.yml.in,
# listening on 127.0.0.1 only. Installs ejabberd with apt-get when missing, makes a self-signed
# certificate for the domain at run time (and a trust store holding it), creates the test
# accounts, and writes the settings the app and the tests read to $XMPP_RUN/xmpp.properties:
#   assistant.xmpp.host / .port / .domain, assistant.xmpp.component.port / .secret,
#   javax.net.ssl.trustStore / .trustStorePassword / .trustStoreType
# Idempotent: when the server already answers, it only prints the properties file.
# Settings (environment): XMPP_DOMAIN (chat.ixtatec.local), XMPP_HOST (localhost), XMPP_PORT (5222),
# XMPP_COMPONENT_PORT (5275), XMPP_HTTP_PORT (5443), XMPP_RUN (/tmp/ixtatec-xmpp), XMPP_ACCOUNTS
# ("user:password ..."), BACKEND_SEED, XMPP_NODE (ixtatec-chat@localhost; a second server beside the
# first needs its own node, run directory and ports).
set -euo pipefail
HERE="$(cd "$(dirname "$0")" && pwd)"
DOMAIN="${XMPP_DOMAIN:-chat.ixtatec.local}"
HOST="${XMPP_HOST:-localhost}"
IP="127.0.0.1"
PORT="${XMPP_PORT:-5222}"
COMPONENT_PORT="${XMPP_COMPONENT_PORT:-5275}"
HTTP_PORT="${XMPP_HTTP_PORT:-5443}"
RUN="${XMPP_RUN:-/tmp/ixtatec-xmpp}"
NODE="${XMPP_NODE:-ixtatec-chat@localhost}"
# chat accounts: every account user of the backend stand-in's seed (uid, password "im"+uid, as
# the stand-in's profiles hand out) and the customer-service account
SEED="${BACKEND_SEED:-$HERE/../server/seed.json}"
ACCOUNTS="${XMPP_ACCOUNTS:-$(python3 -c 'import json,sys; print(" ".join("%d:im%d" % (u["uid"], u["uid"]) for u in json.load(open(sys.argv[1]))["accounts"]["users"]))' "$SEED") service:service}"
SECRET_FILE="$RUN/component.secret"
PROPS="$RUN/xmpp.properties"

ctl() {
  ejabberdctl --config-dir "$RUN" --node "$NODE" --spool "$RUN/spool" --logs "$RUN/logs" "$@"
}

if ! command -v ejabberdctl >/dev/null 2>&1; then
  if pgrep -x apt-get >/dev/null || pgrep -x dpkg >/dev/null; then
    echo "waiting for another apt/dpkg to finish" >&2
    while pgrep -x apt-get >/dev/null || pgrep -x dpkg >/dev/null; do sleep 2; done
  fi
  export DEBIAN_FRONTEND=noninteractive
  apt-get update
  apt-get install -y ejabberd
fi
command -v keytool >/dev/null 2>&1 || { echo "keytool (JDK) is needed" >&2; exit 1; }

mkdir -p "$RUN/spool" "$RUN/logs" "$RUN/upload"
if [ -f "$PROPS" ] && ctl status >/dev/null 2>&1; then
  # accounts added to the seed since the server was started
  known=" $(ctl registered_users "$DOMAIN" | tr '\n' ' ') "
  for account in $ACCOUNTS; do
    user="${account%%:*}"
    case "$known" in *" $user "*) ;; *) ctl register "$user" "$DOMAIN" "${account#*:}" >/dev/null ;; esac
  done
  cat "$PROPS"
  exit 0
fi

# Certificate for the domain (and its subdomains and the host name), made at run time.
if [ ! -f "$RUN/server.pem" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 365 -subj "/CN=$DOMAIN" \
    -addext "subjectAltName=DNS:$DOMAIN,DNS:*.$DOMAIN,DNS:$HOST" \
    -keyout "$RUN/server.key" -out "$RUN/server.crt" 2>/dev/null
  cat "$RUN/server.key" "$RUN/server.crt" > "$RUN/server.pem"
  rm -f "$RUN/truststore.p12"
  keytool -importcert -noprompt -alias ixtatec-chat -file "$RUN/server.crt" \
    -keystore "$RUN/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null
fi
[ -f "$SECRET_FILE" ] || head -c 12 /dev/urandom | od -An -tx1 | tr -d ' \n' > "$SECRET_FILE"
SECRET="$(cat "$SECRET_FILE")"

sed -e "s#@DOMAIN@#$DOMAIN#g" -e "s#@HOST@#$HOST#g" -e "s#@IP@#$IP#g" -e "s#@PORT@#$PORT#g" \
    -e "s#@COMPONENT_PORT@#$COMPONENT_PORT#g" -e "s#@HTTP_PORT@#$HTTP_PORT#g" \
    -e "s#@RUN@#$RUN#g" -e "s#@SECRET@#$SECRET#g" "$HERE/ejabberd.yml.in" > "$RUN/ejabberd.yml"
cat > "$RUN/ejabberdctl.cfg" <<CFG
ERL_OPTIONS="-env ERL_CRASH_DUMP_BYTES 0"
EJABBERD_CONFIG_PATH=$RUN/ejabberd.yml
EJABBERD_PID_PATH=$RUN/ejabberd.pid
CFG
cp /etc/ejabberd/inetrc "$RUN/inetrc"
if id ejabberd >/dev/null 2>&1 && [ "$(id -u)" = 0 ]; then
  chown -R ejabberd "$RUN"
  chmod 755 "$RUN"
fi

ctl status >/dev/null 2>&1 || ctl start || true
for i in $(seq 1 60); do
  ctl status >/dev/null 2>&1 && break
  sleep 1
done
ctl status >/dev/null 2>&1 || { echo "ejabberd did not start; see $RUN/logs" >&2; exit 1; }
# wait until the client port answers
for i in $(seq 1 30); do
  (exec 3<>"/dev/tcp/$IP/$PORT") 2>/dev/null && break
  sleep 1
done

for account in $ACCOUNTS; do
  user="${account%%:*}"; pass="${account#*:}"
  if ! ctl register "$user" "$DOMAIN" "$pass" >/dev/null 2>&1; then
    ctl unregister "$user" "$DOMAIN" >/dev/null
    ctl register "$user" "$DOMAIN" "$pass" >/dev/null
  fi
done

cat > "$PROPS" <<P
assistant.xmpp.host=$HOST
assistant.xmpp.port=$PORT
assistant.xmpp.domain=$DOMAIN
assistant.xmpp.component.port=$COMPONENT_PORT
assistant.xmpp.component.secret=$SECRET
javax.net.ssl.trustStore=$RUN/truststore.p12
javax.net.ssl.trustStorePassword=changeit
javax.net.ssl.trustStoreType=PKCS12
P
chmod 644 "$PROPS"
cat "$PROPS"
