-- The chat's XMPP server on this machine (Debian's prosody): 127.0.0.1 only, a test domain, in-band
-- registration open (the IM tests' set-up makes its accounts), data under /tmp. Started by the IM tests:
--   prosody --config stubs/xmpp/prosody.cfg.lua
-- Port and domain match xmppPort and xmppDomain in stubs/settings.properties.
data_path = "/tmp/cplusschool-prosody"
pidfile = "/tmp/cplusschool-prosody/prosody.pid"
log = { info = "/tmp/cplusschool-prosody/prosody.log"; error = "/tmp/cplusschool-prosody/prosody.err" }

interfaces = { "127.0.0.1" }
c2s_ports = { 15222 }
s2s_ports = { }
c2s_direct_tls_ports = { }
http_ports = { }
https_ports = { }
component_ports = { }

modules_enabled = {
	"roster"; "saslauth"; "disco"; "private"; "vcard"; "offline"; "register"; "ping"; "time"; "version";
}
modules_disabled = { "s2s"; "tls"; "posix"; }

authentication = "internal_plain"
allow_registration = true
min_seconds_between_registrations = 0
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
limits = { }

VirtualHost "cplusschool.test"

Component "conference.cplusschool.test" "muc"
	restrict_room_creation = false
	muc_room_default_public = true
	muc_room_default_persistent = true
