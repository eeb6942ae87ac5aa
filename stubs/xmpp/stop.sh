#!/usr/bin/env bash
# Stops the chat server started by start.sh.
RUN="${XMPP_RUN:-/tmp/ixtatec-xmpp}"
ejabberdctl --config-dir "$RUN" --node "${XMPP_NODE:-ixtatec-chat@localhost}" --spool "$RUN/spool" --logs "$RUN/logs" stop
