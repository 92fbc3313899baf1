-- XMPP server of the tests (Debian's prosody), filled in and started by com.talmeria.ksl.testing.Prosody.
-- @DIR@ is the instance folder, @PORT@ the free loopback port for clients.
run_as_root = true
pidfile = "@DIR@/prosody.pid"
data_path = "@DIR@/data"
admin_socket = "@DIR@/prosody.sock"
certificates = "@DIR@"
log = { info = "@DIR@/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { @PORT@ }
modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "admin_shell" }
modules_disabled = { "s2s"; "tls" }
-- no TLS on loopback: plain SASL over the open socket
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
-- a room is usable as soon as its first occupant (or the shell) makes it
muc_room_locking = false

VirtualHost "localhost"

-- viewers without an account log in anonymously here
VirtualHost "guest.localhost"
    authentication = "anonymous"

Component "conference.localhost" "muc"
