#!/usr/bin/perl
# The WebDAV SEARCH that apache's mod_dav does not serve, for the cloud disk's search: a CGI that
# httpd.conf runs for SEARCH requests under /dav (after Basic auth). It takes the text of the
# request body's query element as a keyword and answers a 207 multistatus: the searched folder
# first, then every file and folder below it whose name contains the keyword, with the properties
# that PROPFIND gives (resourcetype, getcontentlength, getlastmodified).
use strict;
use File::Find;
use POSIX qw(strftime);

my $body = do { local $/; <STDIN> } // '';
my ($keyword) = $body =~ m{<(?:\w+:)?searchrequest[^>]*>\s*<[^>]+>([^<]*)<};
$keyword = '' unless defined $keyword;
my %entities = (amp => '&', lt => '<', gt => '>', quot => '"', apos => "'");
$keyword =~ s/&(amp|lt|gt|quot|apos);/$entities{$1}/g;
my ($root, $scope) = ($ENV{PATH_TRANSLATED}, $ENV{PATH_INFO});

sub encode { my $path = shift; $path =~ s{([^A-Za-z0-9\-._~/])}{sprintf('%%%02x', ord $1)}ge; $path }

sub response {
	my ($file, $href) = @_;
	my @stat = stat $file;
	my $type = -d $file ? '<D:collection/>' : '';
	my $length = -d $file ? '' : "<D:getcontentlength>$stat[7]</D:getcontentlength>";
	my $modified = strftime('%a, %d %b %Y %H:%M:%S GMT', gmtime $stat[9]);
	return '<D:response><D:href>' . encode($href) . '</D:href><D:propstat><D:prop>'
		. "<D:resourcetype>$type</D:resourcetype>$length<D:getlastmodified>$modified</D:getlastmodified>"
		. "</D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>\n";
}

my @found;
if ($keyword ne '' && -d $root) {
	find(sub {
		return if $File::Find::name eq $root || index($_, $keyword) < 0;
		my $relative = substr($File::Find::name, length $root);
		$relative =~ s{^/}{};
		push @found, response($File::Find::name, $scope . $relative . (-d $_ ? '/' : ''));
	}, $root);
}
print "Status: 207 Multi-Status\nContent-Type: text/xml; charset=utf-8\n\n";
print qq{<?xml version="1.0" encoding="utf-8"?>\n<D:multistatus xmlns:D="DAV:">\n};
print response($root, $scope) if -d $root;
print sort @found;
print "</D:multistatus>\n";
