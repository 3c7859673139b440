-- The chat's XMPP server on this machine (Debian's prosody): 127.0.0.1 only, a test domain, in-band
-- registration open (the IM tests' set-up makes its accounts), data under /tmp. Started by the IM tests:
--   CPLUSSCHOOL_XMPP_DIR=$PWD/stubs/xmpp prosody --config stubs/xmpp/prosody.cfg.lua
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

plugin_paths = { ENV_CPLUSSCHOOL_XMPP_DIR } -- this folder (mod_offline_fetch.lua), set by who starts prosody
modules_enabled = {
	"roster"; "saslauth"; "disco"; "private"; "vcard"; "offline"; "register"; "ping"; "time"; "version";
	"offline_fetch"; "motd";
}
modules_disabled = { "s2s"; "tls"; "posix"; }

authentication = "internal_plain"
allow_registration = true
min_seconds_between_registrations = 0
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
limits = { }

VirtualHost "cplusschool.test"
	-- the system notice: sent from the domain to each user who comes online
	motd_text = "系统通知：本周六凌晨聊天服务器维护"

Component "conference.cplusschool.test" "muc"
	restrict_room_creation = false
	muc_room_default_public = true
	muc_room_default_persistent = true
	muc_room_locking = false -- a group's room opens on its first join (the app only joins)
	modules_enabled = { "muc_group_names" } -- with its group's name (mod_muc_group_names.lua)
	muc_group_names_file = ENV_CPLUSSCHOOL_XMPP_DIR.."/../server/data/im_groups.json"
